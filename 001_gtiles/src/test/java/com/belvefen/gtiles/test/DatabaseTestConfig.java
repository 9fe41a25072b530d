/*
 * Builds data access for tests from the "config" resource bundle. A static helper makes a
 * DriverManagerDataSource for direct JdbcTemplate use. The Spring beans add a MyBatis session
 * factory, a mapper scanner for @MybatisRepository interfaces under com.belvefen, a memory cache
 * and SpringBeanUtils.
 */
package com.belvefen.gtiles.test;

import com.belvefen.gtiles.core.cache.impl.MemoryCache;
import com.belvefen.gtiles.core.dao.mybatis.annotation.MybatisRepository;
import com.belvefen.gtiles.utils.SpringBeanUtils;

import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The framework's data access as the web application wires it, against the MariaDB that
 * scripts/services.sh starts.
 */
@Configuration
public class DatabaseTestConfig {

	/**
	 * Each call makes a new non-pooled DataSource that opens connections through DriverManager; a
	 * missing key throws MissingResourceException.
	 */
	public static DataSource newDataSource() {
		ResourceBundle config = ResourceBundle.getBundle("config");
		return new DriverManagerDataSource(config.getString("jdbc.url"), config.getString("jdbc.username"),
				config.getString("jdbc.password"));
	}

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate(newDataSource());
	}

	@Bean
	public DataSource dataSource() {
		return newDataSource();
	}

	@Bean
	public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		// Calls getObject directly, which builds the factory, because this method returns the
		// factory itself rather than the FactoryBean.
		return factory.getObject();
	}

	@Bean
	public static MapperScannerConfigurer mapperScanner() {
		MapperScannerConfigurer scanner = new MapperScannerConfigurer();
		scanner.setBasePackage("com.belvefen");
		scanner.setAnnotationClass(MybatisRepository.class);
		// Refers to the factory by bean name, so the scanner need not create it early.
		scanner.setSqlSessionFactoryBeanName("sqlSessionFactory");
		// Registers mappers under their fully qualified names, so same-named interfaces in
		// different packages don't clash.
		scanner.setNameGenerator(new FullyQualifiedAnnotationBeanNameGenerator());
		return scanner;
	}

	@Bean
	public MemoryCache gtilesCache() {
		return new MemoryCache();
	}

	@Bean
	public static SpringBeanUtils springBeanUtils() {
		return new SpringBeanUtils();
	}
}
