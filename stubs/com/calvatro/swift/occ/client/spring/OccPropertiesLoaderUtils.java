// Stand-in for the maker's OCC config centre client, which cannot be had: the config files are read from the classpath.
package com.calvatro.swift.occ.client.spring;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class OccPropertiesLoaderUtils {

	public static Properties getProperties(String pool, String path) {
		try {
			return PropertiesLoaderUtils.loadProperties(new ClassPathResource(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static File getFile(String pool, String path) {
		try {
			return new ClassPathResource(path).getFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
