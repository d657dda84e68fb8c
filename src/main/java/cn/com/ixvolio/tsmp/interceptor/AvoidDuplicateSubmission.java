/*
 * Method annotation retained at runtime for reflective lookup; both flags default to false, so a
 * bare annotation requests neither token step.
 */
package cn.com.ixvolio.tsmp.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止重复提交：页面请求时保存token，提交时校验并移除token
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AvoidDuplicateSubmission {

	boolean needSaveToken() default false;

	boolean needRemoveToken() default false;
}
