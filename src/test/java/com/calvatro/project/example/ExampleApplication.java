/*
 * Boots the example Spring Boot application with golog enabled and mappers scanned from the
 * example package, leaving Mongo auto-configuration out. Its static block installs the session
 * provider when the class is initialized, before main runs, so OdyHelper's company filter works
 * from startup until something replaces the provider.
 */
package com.calvatro.project.example;

import com.calvatro.project.support.base.ISessionProvider;
import com.calvatro.project.support.base.OdyHelper;
import com.calvatro.project.support.base.golog.EnableGolog;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;

/**
 * 示例应用：基于support/base的实体、服务、控制器，启用golog
 */
@SpringBootApplication(exclude = {MongoAutoConfiguration.class, MongoDataAutoConfiguration.class})
@EnableGolog
@MapperScan("com.calvatro.project.example")
public class ExampleApplication {

	static {
		// Sign-in stand-in: the signed-in user is fixed, user 100 "admin" of company 1.
		OdyHelper.setSessionProvider(new ISessionProvider() {
			public Long getCompanyId() {
				return 1L;
			}

			public Long getUserId() {
				return 100L;
			}

			public String getUsername() {
				return "admin";
			}
		});
	}

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}
}
