INSERT INTO item_po (id, name, company_id, is_deleted) VALUES
(1, 'apple', 1, 0),
(2, 'banana', 1, 0),
(3, 'cherry', 1, 1),
(4, 'date', 1, 0),
(5, 'banana', 2, 0),
(6, 'fig', 2, 0);
