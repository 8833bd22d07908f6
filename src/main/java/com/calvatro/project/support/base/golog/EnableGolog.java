package com.calvatro.project.support.base.golog;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * 启用golog，导入{@link GologRegistrar}
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Bean
@Import(GologRegistrar.class)
public @interface EnableGolog {


    /**
     * 基础包，默认值<strong>com.calvatro</strong>
     */
    String basePackage() default "com.calvatro";


    /**
     * occ yaml 地址
     */
    String occYamlUri() default "";

    /**
     * occYamlUri对应的pool
     */
    String occYamlPool() default "";

    /**
     * 日志持久化方式,clickHouse/mongoDB,默认clickHouse
     */
    String persistType() default "clickHouse";


    /**
     * mongo client bean name
     */
    String mongoClient() default "";

    /**
     * mongo database name default golog
     */
    String mongoDbName() default "golog";

    /**
     * AOP切点表达式
     *
     * <pre>{@code
     * EnableGolog(aopPointcuts = {
     *         "execution(* com.calvatro.project..controller..*.*(..))",
     *         "execution(* com.calvatro.project..service..*.*(..))"
     *  })
     *  }</pre>
     */
    String[] aopPointcuts() default {};

    /**
     * 设定aopPointcuts中execution的bean执行顺序<p/>
     * 默认值 {@code Integer.MAX_VALUE}
     */
    int aopOrder() default Integer.MAX_VALUE;


    String[] frontDataSource() default {};

}
