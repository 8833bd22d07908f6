/*
 * Pairs a code with its message; ValidUtils joins them as "code: message".
 */
package com.calvatro.project.message;

/**
 * 带编码的提示信息
 */
public interface ICodeMessage {

	String getCode();

	String getMessage();
}
