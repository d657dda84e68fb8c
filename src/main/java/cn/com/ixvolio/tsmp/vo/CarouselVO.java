/*
 * Groups Carousel items under a key; the setter keeps the given list reference, so later changes
 * to that list show through.
 */
package cn.com.ixvolio.tsmp.vo;

import java.util.List;

public class CarouselVO {

	private String key;
	private List<Carousel> carousel;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Carousel> getCarousel() {
		return carousel;
	}

	public void setCarousel(List<Carousel> carousel) {
		this.carousel = carousel;
	}

}
