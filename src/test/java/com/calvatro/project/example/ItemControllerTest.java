package com.calvatro.project.example;

import static java.util.Arrays.asList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.PUT;

import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.U;
import com.calvatro.project.support.base.service.EntityService;
import com.calvatro.project.util.ValidUtils;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@Sql({"/schema.sql", "/data.sql"})
class ItemControllerTest {

	@Autowired
	private TestRestTemplate http;
	@Autowired
	private ItemService service;
	@Autowired
	private ItemMapper mapper;
	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void controllerRefusesMissingOrEmptyInputNamingIt() {
		assertThat(call(HttpMethod.GET, "/items/page?pageSize=2", null)).contains("ItemQuery.pageNo is null");
		assertThat(call(HttpMethod.GET, "/items/page?pageNo=1", null)).contains("ItemQuery.pageSize is null");
		assertThat(call(PUT, "/items", item(null, "x"))).contains("ItemPO.id is null");
		assertThat(call(PUT, "/items", item(1L, ""))).contains("ItemPO.name is empty");
		assertThat(call(PUT, "/items/1/name", null)).contains("item.name.required: name is required");
		assertThat(call(PUT, "/items/names", Collections.emptyList())).contains("collection is empty");
		assertThat(call(DELETE, "/items", null)).contains("ItemPO.id is empty");
		assertThatThrownBy(() -> ValidUtils.notNull(null)).hasMessage("object is null");
		assertThatThrownBy(() -> ValidUtils.notEmpty(new Object[0])).hasMessage("array is empty");
		// The refused calls above left row 1 unchanged.
		assertThat(row(1).get("name")).isEqualTo("apple");
	}

	@Test
	void queriesSeeOnlyTheCompanysUndeletedRowsPagedHighestIdFirst() {
		// Rows 3 and 5 never appear. The unpaged list comes back in ascending id order.
		assertThat(ids(http.getForObject("/items", ItemPO[].class))).containsExactly(1L, 2L, 4L);
		assertThat(ids(http.getForObject("/items?name=banana", ItemPO[].class))).containsExactly(2L);
		// Paging sorts by highest id first: page 1 of size 2 is 4, 2, and page 2 is 1.
		assertThat(ids(http.getForObject("/items/page?pageNo=1&pageSize=2", ItemPO[].class))).containsExactly(4L, 2L);
		assertThat(ids(http.getForObject("/items/page?pageNo=2&pageSize=2", ItemPO[].class))).containsExactly(1L);
		assertThat(service.get(1L).getName()).isEqualTo("apple");
		assertThat(service.get(3L)).isNull();
		assertThat(service.get(5L)).isNull();
		// Only name is selected, so id stays null on every result.
		assertThat(mapper.list(new EQ(ItemPO.class).selects("name"))).extracting("id", "name")
				.containsExactly(tuple(null, "apple"), tuple(null, "banana"), tuple(null, "date"));
		assertThat(ids(mapper.list(new EQ(ItemPO.class, "t").selects("id")).toArray(new ItemPO[0]))).containsExactly(1L, 2L, 4L);
	}

	@Test
	void updateWritesTheRowByIdWithinTheCompany() {
		call(PUT, "/items", item(1L, "apricot"));
		assertThat(row(1)).containsEntry("name", "apricot").containsEntry("company_id", 1L).containsEntry("is_deleted", 0);
		// Row 5 is not reached by the service's update, so its name stays "banana".
		service.update(item(5L, "other"));
		assertThat(row(5).get("name")).isEqualTo("banana");
		// With false, null fields are written too, so name and company_id become null.
		mapper.update(new U(item(2L, null), false).eq("id", 2L));
		assertThat(row(2)).containsEntry("name", null).containsEntry("company_id", null);
		ItemPO po = item(4L, "durian");
		po.setCompanyId(9L);
		po.setUpdateUsername("bob");
		// Besides "name", update_username is written, but company_id 9 is not.
		mapper.update(new U(po).withUpdateFields("name").eq("id", 4L));
		assertThat(row(4)).containsEntry("name", "durian").containsEntry("update_username", "bob").containsEntry("company_id", 1L);
		assertThat(service.toUpdate(po)).isNotSameAs(po).isEqualToComparingFieldByField(po);
	}

	@Test
	void renameWritesTheSessionUserAndRefusesANameThatExists() {
		// "banana" already belongs to another row, so the rename is refused.
		assertThat(call(PUT, "/items/1/name?name=banana", null)).contains("name already exists");
		call(PUT, "/items/1/name?name=fig", null);
		assertThat(row(1)).containsEntry("name", "fig").containsEntry("update_userid", 100L).containsEntry("update_username", "admin");
		assertThat(row(1).get("update_time")).isNotNull();
	}

	@Test
	void batchRenameWritesTheNamedFieldsOrAllFields() {
		ItemPO named = item(1L, "avocado");
		named.setCompanyId(9L);
		named.setUpdateUsername("bob");
		call(PUT, "/items/names", asList(named, item(5L, "other")));
		assertThat(row(1)).containsEntry("name", "avocado").containsEntry("update_username", "bob").containsEntry("company_id", 1L);
		assertThat(row(5).get("name")).isEqualTo("banana");
		ItemPO all = service.get(2L);
		all.setName("blueberry");
		all.setCompanyId(2L);
		// With no field names, every field is written, including company_id 2.
		service.renames(asList(all));
		assertThat(row(2)).containsEntry("name", "blueberry").containsEntry("company_id", 2L);
	}

	@Test
	void deleteMarksTheRowDeletedAndRefusesAMissingOne() {
		call(DELETE, "/items/1", null);
		assertThat(row(1).get("is_deleted")).isEqualTo(1);
		assertThat(service.get(1L)).isNull();
		// The second delete fails because queries no longer return the deleted row.
		assertThat(call(DELETE, "/items/1", null)).contains("id does not exist");
		assertThat(call(DELETE, "/items/5", null)).contains("id does not exist");
	}

	@Test
	void deletesGoThroughBatchUpdateOrByJdbc() {
		call(DELETE, "/items?ids=1,5", null);
		// Id 5 is not found and is skipped without error, so only row 1 is marked deleted.
		assertThat(Stream.of(1, 5).map(id -> row(id).get("is_deleted"))).containsExactly(1, 0);
		// The spy delegates to the real mapper, so rows change while calls are recorded.
		ItemMapper spy = mock(ItemMapper.class, delegatesTo(mapper));
		// This instance is built outside Spring, so the private "mapper" field in BaseService is
		// set by name. Renaming that field breaks the test.
		ItemService plain = new ItemService();
		ReflectionTestUtils.setField(plain, "mapper", spy);
		plain.deletes(asList(2L));
		// The default byJdbcOnBatchUpdate is false.
		verify(spy).batchUpdate(any());
		verify(spy, never()).batchUpdateByJdbc(any());
		JdbcItemService byJdbc = new JdbcItemService();
		ReflectionTestUtils.setField(byJdbc, "mapper", spy);
		byJdbc.deletes(asList(4L));
		verify(spy).batchUpdateByJdbc(any());
		assertThat(ids(http.getForObject("/items", ItemPO[].class))).isEmpty();
	}

	// The concrete type arguments are required for the constructor's generic lookup.
	static class JdbcItemService extends EntityService<ItemPO, ItemPO, ItemPO, ItemQuery, ItemQuery, ItemMapper> {
		@Override
		protected boolean byJdbcOnBatchUpdate() {
			return true;
		}
	}

	private String call(HttpMethod method, String url, Object body) {
		// TestRestTemplate does not throw on error statuses, so error bodies come back as strings.
		return http.exchange(url, method, new HttpEntity<>(body), String.class).getBody();
	}

	private Map<String, Object> row(long id) {
		// Plain JDBC bypasses the default filters, so deleted rows and rows of other companies are
		// visible.
		return jdbc.queryForMap("SELECT * FROM item_po WHERE id = ?", id);
	}

	private static Long[] ids(ItemPO[] items) {
		return Stream.of(items).map(ItemPO::getId).toArray(Long[]::new);
	}

	private static ItemPO item(Long id, String name) {
		ItemPO item = new ItemPO();
		item.setId(id);
		item.setName(name);
		return item;
	}
}
