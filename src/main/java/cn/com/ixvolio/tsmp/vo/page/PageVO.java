/*
 * Mutable holder for a page's module, title and two labels, where the module is fixed at
 * construction but can still be replaced later through its setter.
 */
package cn.com.ixvolio.tsmp.vo.page;

public class PageVO {

	private String title;
	private String module;
	private String label1;
	private String label2;

	/**
	 * This is the only constructor, so a module must be given up front. The title and both labels
	 * start as null until set.
	 */
	public PageVO(String module) {
		this.module = module;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getLabel1() {
		return label1;
	}

	public void setLabel1(String label1) {
		this.label1 = label1;
	}

	public String getLabel2() {
		return label2;
	}

	public void setLabel2(String label2) {
		this.label2 = label2;
	}

}
