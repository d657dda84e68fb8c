/*
 * Marks handler methods that need a login; the interceptors read value() as a list of role names.
 */
package cn.com.ixvolio.tsmp.auth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 管理员身份验证注解
 */
@Documented
@Inherited
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminPassport {

	// The default holds one empty name, so login is still required.
	String[] value() default { "" };
}
