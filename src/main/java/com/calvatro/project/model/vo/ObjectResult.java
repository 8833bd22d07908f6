/*
 * Immutable code-and-data holder; its constructor is private, so ok, which fixes the code, is the
 * only way to build one.
 */
package com.calvatro.project.model.vo;

/**
 * 接口返回结果，code为"0"时成功
 */
public class ObjectResult<T> {

	private final String code;
	private final T data;

	private ObjectResult(String code, T data) {
		this.code = code;
		this.data = data;
	}

	public static <T> ObjectResult<T> ok(T data) {
		return new ObjectResult<>("0", data);
	}

	public String getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
