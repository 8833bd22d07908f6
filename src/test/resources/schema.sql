DROP TABLE IF EXISTS item_po;
CREATE TABLE item_po (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(64),
	company_id BIGINT,
	is_deleted INT DEFAULT 0,
	update_userid BIGINT,
	update_username VARCHAR(64),
	update_time DATETIME
);
