package com.alibaba.android.mercury.facade.annotations;

import com.alibaba.android.mercury.facade.Ctype;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件注解<br>
 * 本注解只能添加到组件实现类上。
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Component {
	/**
	 * 组件类型
	 */
	Ctype type() default Ctype.Noop;

	/**
	 * 组件所属组
	 */
	String group() default "noop";

	/**
	 * 组件在指定组中的索引
	 */
	int index() default 0;
}
