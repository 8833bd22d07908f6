/*
 * Spring Boot tests of the golog integration. They start ExampleApplication on a random port and
 * drive the /public/golog pages over HTTP, checking the beans @EnableGolog registers, logging only
 * while enabled, paging of logs and how failures are reported. Other tests build a separate
 * context against an in-memory Mongo server, call GologRegistrar directly on a bare registry, and
 * check the default i18n and trace plugins. IBackend.Helper holds one current backend shared by
 * all tests, so each test begins by making the ClickHouse backend current again.
 */
package com.calvatro.project.support.base.golog;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.project.example.ExampleApplication;
import com.calvatro.project.example.ItemQuery;
import com.calvatro.project.example.ItemService;
import com.calvatro.project.support.base.ISessionProvider;
import com.calvatro.project.support.base.OdyHelper;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import golog.config.RuntimeConfig;
import golog.model.InvokeLog;
import golog.plugin.IBackend;
import golog.plugin.MongorBackend;
import golog.plugin.UuidPlugin;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.SimpleBeanDefinitionRegistry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.data.mongodb.core.MongoClientFactoryBean;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class GologTest {

	@Autowired
	private ApplicationContext context;
	@Autowired
	private TestRestTemplate http;
	@Autowired
	private ItemService itemService;

	@BeforeEach
	void clickHouseIsCurrent() {
		// Needed before each test because other tests leave a null, failing or Mongo backend
		// current.
		IBackend.Helper.start(context.getBean("clickHouseGologBackend", IBackend.class));
	}

	@Test
	void enableGologRegistersItsBeansAndSavesCallsToClickHouseWhileEnabled() {
		assertThat(context.getBeanDefinitionNames()).contains("gologAdvisor", "gologConfig", "clickHouseGologBackend",
				"logI18nPlugin", "logTracePlugin", "logEventDistributor", "gologController");
		assertThat(context.getBean("gologConfig", RuntimeConfig.class).getBasePackage()).isEqualTo("com.calvatro");
		// The ip page is expected to show the ClickHouse connection URL.
		assertThat(get("ip")).contains("jdbc:clickhouse://127.0.0.1:8123");
		itemService.list(new ItemQuery());
		// Expects the logged name of the declaring BaseService method, not ItemService.
		assertThat(invokes()).contains("com.calvatro.project.base.BaseService.list");
		// List items on the page count the saved calls, for comparison after toggling.
		int saved = StringUtils.countMatches(invokes(), "<li>");
		assertThat(get("enable?status=false")).contains("changed from true to false");
		itemService.list(new ItemQuery());
		assertThat(StringUtils.countMatches(invokes(), "<li>")).isEqualTo(saved);
		assertThat(get("enable")).contains("changed from false to true");
		itemService.list(new ItemQuery());
		assertThat(StringUtils.countMatches(invokes(), "<li>")).isGreaterThan(saved);
		// A mock whose getUserId returns null acts as a user who is not signed in; finally
		// restores the real provider, since OdyHelper's field is static and later tests need it.
		ISessionProvider user = OdyHelper.getSessionProvider();
		ISessionProvider anonymous = mock(ISessionProvider.class);
		when(anonymous.getUserId()).thenReturn(null);
		OdyHelper.setSessionProvider(anonymous);
		try {
			assertThat(http.getForEntity("/public/golog/enable?status=false", String.class).getStatusCodeValue()).isEqualTo(401);
			assertThat(http.getForEntity("/public/golog/invoke", String.class).getStatusCodeValue()).isEqualTo(401);
			// The rejected disable request must leave the static ENABLE flag on.
			assertThat(RuntimeConfig.ENABLE).isTrue();
		} finally {
			OdyHelper.setSessionProvider(user);
		}
	}

	@Test
	void pagesListNewestFirstByUuidAndPageOrSayWhatWentWrong() throws Exception {
		// nanoTime keeps the uuid apart from rows other tests saved in the same store.
		String uuid = "page-" + System.nanoTime();
		// Create times 1000 and 2000 ms set the order, so newest first puts newer before older.
		save(IBackend.Helper.current(), uuid, "older", 1000);
		save(IBackend.Helper.current(), uuid, "newer", 2000);
		assertThat(get("invoke?uuid=" + uuid)).containsSubsequence("UUID: " + uuid, "newer", "older")
				.contains("<a href='stack?uuid=" + uuid + "&pageSize=100'>stack</a>");
		// Page 2 with size 1 skips the newest row, leaving only older.
		assertThat(get("invoke?pageNo=2&pageSize=1&uuid=" + uuid)).contains("older").doesNotContain("newer");
		assertThat(get("action?uuid=" + uuid)).contains("no result");
		// Page sizes above 1000 are expected to be refused with only this heading.
		assertThat(get("invoke?pageSize=1001")).isEqualTo("<h3>pageSize limit 1000</h3>");
		IBackend.Helper.start(null);
		assertThat(get("detail")).contains("not present");
		IBackend failing = mock(IBackend.class);
		when(failing.queryList(any(), any())).thenThrow(new IllegalStateException("store down"));
		IBackend.Helper.start(failing);
		// Expects the error heading, the exception message and a paging link.
		assertThat(get("model")).contains("查询异常", "<a href='?pageNo=2&pageSize=1'>", "store down");
	}

	@Test
	void mongoDbBackendWithAClientBeanOccYamlConfigAndFrontDataSource() throws Exception {
		MongoServer server = new MongoServer(new MemoryBackend());
		// The server is bound first so the client bean can use its address; it is shut down in
		// finally.
		InetSocketAddress address = server.bind();
		// A separate context keeps MongoConfig's beans away from the shared application and is
		// closed by try-with-resources.
		try (AnnotationConfigApplicationContext mongo = new AnnotationConfigApplicationContext()) {
			mongo.registerBean("testMongo", MongoClient.class, () -> new MongoClient(new ServerAddress(address)));
			mongo.registerBean("testDataSource", DataSource.class, JdbcDataSource::new);
			mongo.register(MongoConfig.class);
			mongo.refresh();
			// Refreshing is expected to make the Mongo backend bean the current one.
			assertThat(IBackend.Helper.current()).isInstanceOf(MongorBackend.class).isSameAs(mongo.getBean("mongoGologBackend"));
			assertThat(mongo.getBean("gologConfig", RuntimeConfig.class).getBasePackage()).isEqualTo("com.calvatro.project.example");
			assertThat(mongo.getBeanFactory().getBeanDefinition("mysqlGologFrontend").getPropertyValues().get("dataSources"))
					.isEqualTo(new RuntimeBeanReference("testDataSource"));
			save(IBackend.Helper.current(), "a", "older", 1000);
			save(IBackend.Helper.current(), "a", "newer", 2000);
			save(IBackend.Helper.current(), "b", "other", 3000);
			String page = MockMvcBuilders.standaloneSetup(mongo.getBean(GologController.class)).build()
					.perform(MockMvcRequestBuilders.get("/public/golog/invoke?uuid=a")).andReturn().getResponse().getContentAsString();
			// Only uuid a's rows, newest first; the row saved under b must not appear.
			assertThat(page).containsSubsequence("newer", "older").doesNotContain("other");
		} finally {
			server.shutdown();
		}
	}

	@Test
	void persistTypeChoosesTheBackendAndMongoLogIsDefinedFromItsOccFile() {
		AnnotationAttributes attributes = new AnnotationAttributes();
		attributes.put("persistType", "unknown");
		attributes.put("mongoClient", "");
		attributes.put("mongoDbName", "other");
		SimpleBeanDefinitionRegistry registry = new SimpleBeanDefinitionRegistry();
		// An unknown persistType with no system property is expected to register nothing.
		new GologRegistrar().initGologBackend(attributes, registry);
		assertThat(registry.getBeanDefinitionNames()).isEmpty();
		String hostport = GologRegistrar.HOSTPORT;
		// The system property is expected to win over the annotation; HOSTPORT is static, so
		// finally restores its old value along with the property.
		System.setProperty("golog.persist.type", "mongoDB");
		try {
			new GologRegistrar().initGologBackend(attributes, registry);
			assertThat(GologRegistrar.HOSTPORT).isEqualTo("127.0.0.1:27017");
		} finally {
			System.clearProperty("golog.persist.type");
			GologRegistrar.HOSTPORT = hostport;
		}
		MutablePropertyValues client = registry.getBeanDefinition("mongoLog").getPropertyValues();
		assertThat(registry.getBeanDefinition("mongoLog").getBeanClassName()).isEqualTo(MongoClientFactoryBean.class.getName());
		assertThat(client.get("host")).isEqualTo("127.0.0.1");
		assertThat(client.get("port")).isEqualTo(27017);
		MongoCredential credential = ((MongoCredential[]) client.get("credentials"))[0];
		assertThat(credential.getUserName() + "@" + credential.getSource()).isEqualTo("golog@golog");
		MongoClientOptions options = (MongoClientOptions) client.get("mongoClientOptions");
		// One array so containsExactly checks the order: 20 connections, then the connect and
		// socket timeouts of 15000 ms.
		assertThat(new int[]{options.getConnectionsPerHost(), options.getConnectTimeout(), options.getSocketTimeout()}).containsExactly(20, 15000, 15000);
		// The backend is expected to use database golog even though mongoDbName was other.
		assertThat(registry.getBeanDefinition("mongoGologBackend").getConstructorArgumentValues().getIndexedArgumentValues().values())
				.extracting("value").containsExactly(new RuntimeBeanReference("mongoLog"), "golog");
	}

	@Test
	void defaultI18nAndTracePlugins() {
		GologRegistrar.DefaultI18nPlugin i18n = new GologRegistrar.DefaultI18nPlugin();
		// localCallback is expected to set the locale that LocaleContextHolder reports; it is
		// reset next so later code on this thread sees the default.
		i18n.localCallback(Locale.FRANCE);
		assertThat(i18n.sessionLocale()).isEqualTo(LocaleContextHolder.getLocale()).isEqualTo(Locale.FRANCE);
		LocaleContextHolder.resetLocaleContext();
		assertThat(i18n.operationStr(Locale.ROOT, "item.renamed", new Object[]{7, "kiwi"})).isEqualTo("item 7 renamed to kiwi");
		// A code with no pattern is expected to give null rather than throw.
		assertThat(i18n.operationStr(Locale.ROOT, "item.missing", new Object[0])).isNull();
		// Expects the thread's trace ticket, a dash, then today's date as yyyyMMdd.
		assertThat(new GologRegistrar.DefaultTracePlugin().getUuid())
				.isEqualTo(TraceSession.getTraceTicket() + "-" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	@Configuration
	@EnableGolog(persistType = "mongoDB", mongoClient = "testMongo", occYamlUri = "common/golog.yml", frontDataSource = "testDataSource")
	static class MongoConfig {
	}

	private String invokes() {
		// Filters by the uuid UuidPlugin gives the current thread, with the largest page size the
		// page accepts.
		return get("invoke?pageSize=1000&uuid=" + UuidPlugin.current().getUuid());
	}

	private String get(String page) {
		return http.getForObject("/public/golog/" + page, String.class);
	}

	private static void save(IBackend backend, String uuid, String method, long time) throws Exception {
		// Only uuid, method and create time are set; the time decides the listing order.
		InvokeLog log = new InvokeLog();
		log.setUuid(uuid);
		log.setMethod(method);
		log.setCreateTime(new Date(time));
		backend.save(log);
	}
}
