// Stand-in for the maker's golog log library, which cannot be had: settings read from a YAML file.
package golog.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.yaml.snakeyaml.Yaml;

public class YamlConfig {

	public static RuntimeConfig getInstance(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			return new Yaml().loadAs(reader, RuntimeConfig.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
