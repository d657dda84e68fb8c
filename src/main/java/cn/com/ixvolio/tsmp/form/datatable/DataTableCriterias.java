/*
 * Binds DataTables paging and search parameters and carries the total row count back for the
 * response. Services read start and length to page their queries. After counting they write
 * totalCount, as AdminService.showAdmins does.
 */
package cn.com.ixvolio.tsmp.form.datatable;

import java.util.HashMap;
import java.util.Map;

/**
 * DataTables 列表请求参数：draw, start, length, search[value]
 */
public class DataTableCriterias {

	/**
	 * The constant names match the DataTables keys search[value] and search[regex].
	 */
	public enum SearchCriterias {
		value, regex
	}

	private int draw;
	private int start;
	/**
	 * The page size defaults to 10 when the request sends no length.
	 */
	private int length = 10;
	/**
	 * Starts as an empty map, not null, so looking up a search term the request did not send
	 * returns null instead of failing.
	 */
	private Map<SearchCriterias, String> search = new HashMap<SearchCriterias, String>();
	/**
	 * Filled by the service from its count query so the response can report totals.
	 */
	private int totalCount;

	public int getDraw() {
		return draw;
	}

	public void setDraw(int draw) {
		this.draw = draw;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Map<SearchCriterias, String> getSearch() {
		return search;
	}

	public void setSearch(Map<SearchCriterias, String> search) {
		this.search = search;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
