/*
 * Registers the bean definitions that wire golog into a Spring context when a configuration class
 * carries EnableGolog: an AOP advisor, a config bean, one storage backend, an optional MySQL
 * frontend, i18n and trace plugins, an event distributor and a controller. registerBeanDefinitions
 * reads the annotation attributes once and hands them to each registration step. Every step except
 * the backend selector returns early when its bean name is already defined, so beans declared
 * elsewhere are kept. The backend is chosen from a system property, an environment variable or the
 * annotation, and MongoDB or ClickHouse connection settings come from properties loaded through
 * OccPropertiesLoaderUtils. The static HOSTPORT and MONGO_CLIENT fields record the endpoint and
 * client name picked during registration.
 */
package com.calvatro.project.support.base.golog;

import clickHouse.ClickHouseBackendFacotry;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.project.message.Messages;
import com.calvatro.project.support.base.model.PersistTypeEnum;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
import com.calvatro.util.date.DateFormat;

import golog.config.RuntimeConfig;
import golog.config.YamlConfig;
import golog.plugin.I18nLogPlugin;
import golog.plugin.LogDistributor;
import golog.plugin.MongorBackend;
import golog.plugin.MysqlFrontend;
import golog.plugin.SpringMvcInterceptor;
import golog.plugin.UuidPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.data.mongodb.core.MongoClientFactoryBean;
import org.springframework.data.mongodb.core.MongoTemplate;

import ru.yandex.clickhouse.settings.ClickHouseProperties;

public class GologRegistrar implements ImportBeanDefinitionRegistrar {

    private static final Logger LOGGER = LoggerFactory.getLogger(GologRegistrar.class);

    /**
     * Looked up first as a JVM system property and then, under the same dotted name, as an
     * environment variable.
     */
    private static final String PERSIST_TYPE_PROPERTY = "golog.persist.type";
    private static final String PERSIST_TYPE_ATTRIBUTES = "persistType";

    /**
     * Written during backend registration with the Mongo host list or the ClickHouse URL read from
     * properties; volatile so a thread reading it sees the latest write.
     */
    public static volatile String HOSTPORT;
    /**
     * Holds the bean name of the Mongo client the backend uses, or the label clickHouseLog when
     * the ClickHouse path runs.
     */
    public static volatile String MONGO_CLIENT;

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        // The attributes come from the EnableGolog annotation on the importing class, and each
        // step below reads only the ones it needs.
        Map<String, Object> annotationAttributes = importingClassMetadata.getAnnotationAttributes(EnableGolog.class.getName());
        AnnotationAttributes attributes = AnnotationAttributes.fromMap(annotationAttributes);
        gologAdvisor(attributes, registry);
        gologConfig(attributes, registry);
        initGologBackend(attributes, registry);
        mysqlGologFrontend(attributes, registry);
        logI18nPlugin(attributes, registry);
        logTracePlugin(attributes, registry);
        logEventDistributor(attributes, registry);
        gologController(attributes, registry);
    }

    void initGologBackend(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        // The system property wins, and the environment value only serves as its default. The
        // annotation's persistType is used when both are blank. Example: with neither set and the
        // annotation holding the MongoDB type name, the Mongo backend is registered.
        String persistType = System.getProperty(PERSIST_TYPE_PROPERTY, System.getenv().get(PERSIST_TYPE_PROPERTY));
        LOGGER.info("===== System.getProperty: " + PERSIST_TYPE_PROPERTY + " :" + persistType);
        if (StringUtils.isBlank(persistType)) {
            persistType = attributes.getString(PERSIST_TYPE_ATTRIBUTES);
            LOGGER.info("===== AnnotationAttributes:" + PERSIST_TYPE_ATTRIBUTES + " :" + persistType);
        }
        LOGGER.info("===== golog final persistType :" + persistType);
        if (PersistTypeEnum.CLICKHOUSE.typeName().equals(persistType)) {
            clickHouseGologBackend(attributes, registry);
        } else if (PersistTypeEnum.MONGODB.typeName().equals(persistType)) {
            mongoGologBackend(attributes, registry);
        } else {
            // Any other value, blank included, registers no backend and only logs an error.
            LOGGER.error("initGologBackend不支持的类型：" + persistType);
        }
    }

    /**
     * basePackage，同时是AOP的拦截范围
     */
    String basePackage(AnnotationAttributes attributes) {
        String basePkg = attributes.getString("basePackage");
        // Falls back to com.calvatro when the annotation leaves basePackage blank; the result also
        // scopes RuntimeConfig and the default pointcut.
        return StringUtils.isBlank(basePkg) ? "com.calvatro" : basePkg;
    }

    /**
     * golog advisor注册
     */
    void gologAdvisor(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("gologAdvisor")) {
            return;
        }
        String[] aopPointcuts = attributes.getStringArray("aopPointcuts");
        Integer aopOrder = attributes.getNumber("aopOrder");
        // When no pointcuts are given, one execution pointcut covers every method of every type
        // under the base package. For com.calvatro this yields execution(* com.calvatro..*.*(..)).
        if (aopPointcuts == null || aopPointcuts.length <= 0) {
            aopPointcuts = new String[]{String.format("execution(* %s..*.*(..))", basePackage(attributes))};
        }
        LOGGER.info(String.format("golog aop pointcut[s]: %s", Arrays.toString(aopPointcuts)));

        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        // Several expressions are joined with or, so a method matching any of them is intercepted
        // by SpringMvcInterceptor.
        pointcut.setExpression(Stream.of(aopPointcuts).collect(Collectors.joining(" or ")));

        BeanDefinitionBuilder aopDefinitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(DefaultPointcutAdvisor.class);
        aopDefinitionBuilder.addConstructorArgValue(pointcut);
        aopDefinitionBuilder.addConstructorArgValue(new SpringMvcInterceptor());
        // The advisor order is taken as is from the aopOrder attribute, which lets the golog
        // advice be placed relative to other advisors.
        aopDefinitionBuilder.addPropertyValue("order", aopOrder);
        registry.registerBeanDefinition("gologAdvisor", aopDefinitionBuilder.getBeanDefinition());
    }

    /**
     * golog配置
     */
    void gologConfig(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("gologConfig")) {
            return;
        }
        String occYamlUri = attributes.getString("occYamlUri");
        // A YAML file is used only when occYamlUri contains a slash after its first character.
        // Otherwise a RuntimeConfig scoped to the base package is registered.
        if (StringUtils.isNotBlank(occYamlUri) && occYamlUri.indexOf("/") > 0) {
            String occYamlPool = attributes.getString("occYamlPool");
            // The pool is occYamlPool if set, otherwise the URI text before the first slash; for
            // a/b.yml the pool is a.
            File f = OccPropertiesLoaderUtils.getFile(
                    StringUtils.isNotBlank(occYamlPool) ? occYamlPool : occYamlUri.substring(0, occYamlUri.indexOf("/")),
                    occYamlUri);
            BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(YamlConfig.class);
            // YamlConfig is obtained through its static getInstance factory, which receives the
            // file as its argument.
            definitionBuilder.setFactoryMethod("getInstance");
            definitionBuilder.addConstructorArgValue(f);
            registry.registerBeanDefinition("gologConfig", definitionBuilder.getBeanDefinition());
        } else {
            BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(RuntimeConfig.class);
            definitionBuilder.addPropertyValue("basePackage", basePackage(attributes));
            registry.registerBeanDefinition("gologConfig", definitionBuilder.getBeanDefinition());
        }
    }

    /**
     * mongo存储后端
     */
    void mongoGologBackend(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("mongoGologBackend")) {
            return;
        }
        String mongoDbName = attributes.getString("mongoDbName");

        String mongoClient = attributes.getString("mongoClient");
        // Without a named client, a bean called mongoLog is built from the shared
        // mongodb.log.properties. If mongoLog already exists it is reused, and mongoDbName keeps
        // the annotation's value.
        if (StringUtils.isBlank(mongoClient)) {
            if (!registry.containsBeanDefinition("mongoLog")) {
                Properties p = OccPropertiesLoaderUtils.getProperties("common", "common/common/mongodb.log.properties");
                BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(MongoClientFactoryBean.class);

                //auto instance mongoClient
                String hostport = p.getProperty("mongo.log.hostport");
                LOGGER.info(String.format("new MongoClient instance to bean 'mongoLog' on: %s", hostport));
                HOSTPORT = hostport;
                // Hosts may be separated by commas or semicolons, and each item must have the form
                // host:port. Example: h1:27017,h2:27017 gives two replica set seeds, while a
                // single h1:27017 sets host and port directly.
                String[] hosts = hostport.split("[,;]");
                if (hosts.length > 1) {
                    ServerAddress[] addresses = new ServerAddress[hosts.length];
                    int idx = 0;
                    for (String item: hosts) {
                        addresses[idx++] = new ServerAddress(MongorBackendFacotry.getHost(item), MongorBackendFacotry.getPort(item));
                    }
                    definitionBuilder.addPropertyValue("replicaSetSeeds", addresses);
                } else {
                    definitionBuilder.addPropertyValue("host", MongorBackendFacotry.getHost(hostport));
                    definitionBuilder.addPropertyValue("port", MongorBackendFacotry.getPort(hostport));
                }
                // The credential authenticates against the database named by mongo.log.dbname.
                // mongo.log.password must be present, because toCharArray is called on it.
                definitionBuilder.addPropertyValue("credentials", new MongoCredential[]{MongoCredential.createCredential(p.getProperty("mongo.log.username"), p.getProperty("mongo.log.dbname"), p.getProperty("mongo.log.password").toCharArray())});
                // Each pool and timeout setting falls back to the default shown when its property
                // is missing, blank or not an integer.
                MongoClientOptions options = MongoClientOptions.builder()
                        .connectionsPerHost(getInt(p, "mongo.log.connectionsPerHost", 8))
                        .threadsAllowedToBlockForConnectionMultiplier(getInt(p, "mongo.log.threadsAllowedToBlockForConnectionMultiplier", 4))
                        .connectTimeout(getInt(p, "mongo.log.connectTimeout", 15000))
                        .maxWaitTime(getInt(p, "mongo.log.maxWaitTime", 20000))
                        .socketTimeout(getInt(p, "mongo.log.socketTimeout", 15000))
                        .build();
                definitionBuilder.addPropertyValue("mongoClientOptions", options);
                registry.registerBeanDefinition("mongoLog", definitionBuilder.getBeanDefinition());
                // When mongoLog is created here, the backend writes to the database named in the
                // properties, overriding the annotation's mongoDbName.
                mongoDbName = p.getProperty("mongo.log.dbname");
            }
            mongoClient = "mongoLog";
        }
        MONGO_CLIENT = mongoClient;
        // The backend bean is produced by the static get(MongoClient, String) factory, which
        // receives the client as a bean reference resolved by name.
        BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(MongorBackendFacotry.class);
        definitionBuilder.setFactoryMethod("get");
        definitionBuilder.addConstructorArgReference(mongoClient); // MongoClient
        definitionBuilder.addConstructorArgValue(mongoDbName); // String
        registry.registerBeanDefinition("mongoGologBackend", definitionBuilder.getBeanDefinition());
    }

    void mysqlGologFrontend(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("mysqlGologFrontend")) {
            return;
        }
        String[] frontDataSources = attributes.getStringArray("frontDataSource");
        // 没配置就不使用mysql前置库
        if (frontDataSources != null && frontDataSources.length > 0) {
            // Each listed name is added as a bean reference under the dataSources property.
            BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(MysqlFrontend.class);
            for (String fds: frontDataSources) {
                definitionBuilder.addPropertyReference("dataSources", fds);
            }
            registry.registerBeanDefinition("mysqlGologFrontend", definitionBuilder.getBeanDefinition());
        }
    }

    void logI18nPlugin(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("logI18nPlugin")) {
            return;
        }
        // Registered with no properties; the plugin types are the nested subclasses defined below.
        BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(DefaultI18nPlugin.class);
        registry.registerBeanDefinition("logI18nPlugin", definitionBuilder.getBeanDefinition());
    }

    void logTracePlugin(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("logTracePlugin")) {
            return;
        }
        BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(DefaultTracePlugin.class);
        registry.registerBeanDefinition("logTracePlugin", definitionBuilder.getBeanDefinition());
    }

    void logEventDistributor(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("logEventDistributor")) {
            return;
        }
        BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(LogDistributor.class);
        // LogDistributor is registered by class alone, with no constructor arguments or
        // properties.
        registry.registerBeanDefinition("logEventDistributor", definitionBuilder.getBeanDefinition());
    }

    void gologController(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        if (registry.containsBeanDefinition("gologController")) {
            return;
        }
        BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(GologController.class);
        // GologController is registered by class alone, under the fixed name that the guard above
        // checks.
        registry.registerBeanDefinition("gologController", definitionBuilder.getBeanDefinition());
    }

    /**
     * Returns defaultValue for a missing, blank or non-numeric property. Example:
     * mongo.log.connectTimeout=abc logs an error with the exception and returns 15000.
     */
    private static int getInt(Properties p, String name, int defaultValue) {
        String v = p.getProperty(name);
        if (StringUtils.isNotBlank(v)) {
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                LOGGER.error(String.format("config property %s = %s is not an Integer, use default value: %s", name, v, defaultValue), e);
            }
        }
        return defaultValue;
    }

    /**
     * Ties golog's i18n hooks to Spring's LocaleContextHolder, so log text follows the locale
     * bound to the current thread.
     */
    public static class DefaultI18nPlugin extends I18nLogPlugin {

        private static final Logger LOGGER = LoggerFactory.getLogger(DefaultI18nPlugin.class);

        @Override
        public Locale sessionLocale() {
            return LocaleContextHolder.getLocale();
        }

        @Override
        public void localCallback(Locale sessionLocale) {
            if (sessionLocale != null) {
                // The second argument true makes the locale inheritable, so child threads created
                // afterwards see it too; a null locale leaves the current one untouched.
                LocaleContextHolder.setLocale(sessionLocale, true);
            }
        }

        /**
         * 操作日志按配置输出
         */
        @Override
        public String operationStr(Locale locale, String value, Object[] args) {
            try {
                // A failed message lookup is logged with its locale, key and arguments, and the
                // method then returns null instead of throwing.
                return Messages.getMsg(value, locale, args);
            } catch (Exception e) {
                LOGGER.error(String.format("operationStr(%s, %s, %s) read i18n msg exception ", locale, value, Arrays.toString(args)), e);
            }
            return null;
        }
    }

    /**
     * Builds golog's id from the current trace ticket with the current date appended in
     * DateFormat.DATE_COMPACT form, joined by a hyphen. A blank ticket or any exception yields
     * null.
     */
    public static class DefaultTracePlugin extends UuidPlugin {
        @Override
        public String getUuid() {
            try {
                String trace = TraceSession.getTraceTicket();
                if(StringUtils.isBlank(trace)){
                    return null;
                }
                return trace + "-" + DateFormat.DATE_COMPACT.format(new Date());
            } catch (Exception e) {
                GologRegistrar.LOGGER.warn("获取trace-id时异常，作为无trace处理", e);
            }
            return null;
        }
    }

    /**
     * Static helpers that act as the Spring factory for MongorBackend and parse host:port strings
     * during registration.
     */
    public static class MongorBackendFacotry {
        private static Logger LOGGER = LoggerFactory.getLogger(MongorBackendFacotry.class);
        public static MongorBackend get(MongoClient client, String databaseName) {
            MongorBackend backend = new MongorBackend();
            // Errors while building the template or running init are logged, and the backend is
            // still returned, so context startup does not stop on a MongoDB connection problem.
            try {
                MongoTemplate template = new MongoTemplate(client, databaseName);
                backend.setMongoTemplate(template);
                backend.init();
            } catch (Exception e) {
                LOGGER.error("初始化MongorBackend失败，请检查MongoDB数据库连接", e);
            }
            return backend;
        }

        public static String getHost(String hostport) {
            // Returns the text before the first colon, or the driver's default host for null;
            // db1:27017 gives db1.
            return hostport != null ? hostport.substring(0, hostport.indexOf(":")) : ServerAddress.defaultHost();
        }
        public static int getPort(String hostport) {
            // Parses the text after the first colon as an int, or returns the driver's default
            // port for null. db1:27017 gives 27017, and a non-numeric port throws
            // NumberFormatException.
            return hostport != null ? Integer.parseInt(hostport.substring(hostport.indexOf(":")+1)) : ServerAddress.defaultPort();
        }
    }

    void clickHouseGologBackend(AnnotationAttributes attributes, BeanDefinitionRegistry registry) {
        // Logged before the guard, so the line appears even when the backend bean is already
        // defined.
        LOGGER.info("===== clickHouseGologBackend ===== ");
        if (registry.containsBeanDefinition("clickHouseGologBackend")) {
            return;
        }
        String url = "";
        String user = "";
        String password = "";
        String dbName = "golog";

        // All four values are replaced by entries from clickhouse.log.properties, so the initial
        // assignments above never reach the bean.
        Properties p = OccPropertiesLoaderUtils.getProperties("common", "common/common/clickhouse.log.properties");
        url = p.getProperty("clickhouse.log.url");
        user = p.getProperty("clickhouse.log.user");
        password = p.getProperty("clickhouse.log.password");
        dbName = p.getProperty("clickhouse.log.dbname");
        LOGGER.info("============ clickhouse.log.url:" + url);
        HOSTPORT = url;
        MONGO_CLIENT = "clickHouseLog"; //参考MONGO_CLIENT
        // The backend comes from ClickHouseBackendFacotry's static get factory. It receives the
        // URL, a ClickHouseProperties object carrying user and password, and the database name, in
        // that order.
        BeanDefinitionBuilder definitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(ClickHouseBackendFacotry.class);
        ClickHouseProperties props = new ClickHouseProperties();
        props.setUser(user);
        props.setPassword(password);
        definitionBuilder.setFactoryMethod("get");
        definitionBuilder.addConstructorArgValue(url);
        definitionBuilder.addConstructorArgValue(props);
        definitionBuilder.addConstructorArgValue(dbName);
        registry.registerBeanDefinition("clickHouseGologBackend", definitionBuilder.getBeanDefinition());
    }
}
