/*
 * REST endpoints under /items that validate input with checks inherited through BaseController and
 * then hand the work to ItemService. A check that fails throws before the service is called.
 */
package com.calvatro.project.example;

import com.calvatro.project.message.ICodeMessage;
import com.calvatro.project.support.base.controller.BaseController;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/items")
public class ItemController extends BaseController {

	private static final ICodeMessage NAME_REQUIRED = new ICodeMessage() {
		public String getCode() {
			return "item.name.required";
		}

		public String getMessage() {
			return "name is required";
		}
	};

	@Autowired
	private ItemService itemService;

	@GetMapping
	public List<ItemPO> list(ItemQuery query) {
		return itemService.list(query);
	}

	@GetMapping("page")
	public List<ItemPO> page(ItemQuery query) {
		// listPage passes pageNo and pageSize straight to page, so both are required here.
		fieldNotNull(query, "pageNo");
		fieldNotNull(ItemQuery.class, "pageSize", query.getPageSize());
		return itemService.listPage(query);
	}

	@PutMapping
	public void update(@RequestBody ItemPO item) {
		fieldNotNull(item, "id");
		fieldNotEmpty(item, "name");
		itemService.update(item);
	}

	@PutMapping("{id}/name")
	public void rename(@PathVariable Long id, @RequestParam(required = false) String name) {
		// With required = false, a missing name arrives as null, so this check, not Spring's
		// parameter binding, decides the error.
		notNull(name, NAME_REQUIRED);
		itemService.rename(id, name);
	}

	@PutMapping("names")
	public void renames(@RequestBody List<ItemPO> items) {
		notEmpty(items);
		// Only the name property is updated; each item is matched on its id.
		itemService.renames(items, "name");
	}

	@DeleteMapping("{id}")
	public void delete(@PathVariable Long id) {
		notNull(id);
		itemService.delete(id);
	}

	@DeleteMapping
	public void deletes(@RequestParam(required = false) Long[] ids) {
		// ids is optional at binding, so an absent list arrives as null and reaches this check
		// before Arrays.asList.
		fieldNotEmpty(ItemPO.class, "id", ids);
		itemService.deletes(Arrays.asList(ids));
	}
}
