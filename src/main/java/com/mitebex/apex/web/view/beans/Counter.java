package com.mitebex.apex.web.view.beans;

/**
 * Counter class used for incrementing and decrementing values from a start index
 * 
 */
public class Counter {
	private int startIdx;
	private int count;

	public Counter() {
		this.startIdx = 0;
		this.count = 0;
	}
	
	public Counter(int start) {
		this.startIdx = start;
		this.count = start;
	}
	
	public Integer getFirst() {
		this.count = startIdx;
		return this.count;
	}
	
	public Integer getCurrent() {
		return this.count;
	}
	
	public Integer getNext() {
		this.count++;
		return this.count;
	}

	public Integer getPrevious() {
		this.count--;
		return this.count;
	}

}
