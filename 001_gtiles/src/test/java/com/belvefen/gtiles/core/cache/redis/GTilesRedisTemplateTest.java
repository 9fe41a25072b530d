package com.belvefen.gtiles.core.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;

public class GTilesRedisTemplateTest {

	@Test
	public void serializableValueIsStoredUnderAPlainStringKey() {
		JedisConnectionFactory factory = new JedisConnectionFactory(new RedisStandaloneConfiguration("127.0.0.1", 6379));
		factory.afterPropertiesSet();
		try {
			GTilesRedisTemplate template = new GTilesRedisTemplate(factory);
			template.opsForValue().set("gtiles:test:list", new java.util.ArrayList<>(Arrays.asList("a", 1)));
			assertEquals(Arrays.asList("a", 1), template.opsForValue().get("gtiles:test:list"));
			try (RedisConnection connection = factory.getConnection()) {
				// Finding the key as the plain bytes of the string shows the template stores keys
				// unencoded.
				assertTrue(connection.exists("gtiles:test:list".getBytes()));
			}
			template.delete("gtiles:test:list");
		} finally {
			// destroy runs in finally, so the factory is released even when an assertion fails.
			factory.destroy();
		}
	}
}
