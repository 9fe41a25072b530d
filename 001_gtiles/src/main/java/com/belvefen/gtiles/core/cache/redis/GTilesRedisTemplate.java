/*
 * Redis template preset for String keys and Java-serialized values. Keys and hash keys go through
 * the string serializer, and values and hash values through JDK serialization, so stored objects
 * must be Serializable.
 */
package com.belvefen.gtiles.core.cache.redis;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

public class GTilesRedisTemplate extends RedisTemplate<String, Object>{
    public GTilesRedisTemplate() {        
            RedisSerializer<String> stringSerializer = new StringRedisSerializer();  
            @SuppressWarnings("rawtypes")  
            RedisSerializer jdkSerializer = new JdkSerializationRedisSerializer();  
            setKeySerializer(stringSerializer);  
            setValueSerializer(jdkSerializer);  
            setHashKeySerializer(stringSerializer);  
            setHashValueSerializer(jdkSerializer);  
    }  
     /**
      * Calling afterPropertiesSet here makes the template usable at once; with the no-arg
      * constructor a connection factory must be set and afterPropertiesSet called before use.
      */
     public GTilesRedisTemplate(RedisConnectionFactory redisConnectionFactory) {  
            this();  
            setConnectionFactory(redisConnectionFactory);  
            afterPropertiesSet();  
     }  

}
