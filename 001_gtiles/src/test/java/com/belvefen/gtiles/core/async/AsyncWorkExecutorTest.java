/*
 * Checks two cases. Work handed to AsyncWorkExecutor runs on another thread when a bean named
 * TaskExecutor exists. Without that bean, it fails with an exception whose message names
 * TaskExecutor.
 */
package com.belvefen.gtiles.core.async;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class AsyncWorkExecutorTest {

	@Test
	public void workRunsOnThePoolOnlyWhenATaskExecutorIsConfigured() throws Exception {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.register(AsyncWorkExecutor.class);
		context.registerBean("TaskExecutor", ThreadPoolTaskExecutor.class);
		context.refresh();
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<Thread> worker = new AtomicReference<Thread>();
		context.getBean(AsyncWorkExecutor.class).doWork(() -> {
			worker.set(Thread.currentThread());
			done.countDown();
		});
		// The latch lets the test wait up to five seconds for the pool thread instead of sleeping.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), worker.get());
		context.close();

		AsyncWorkExecutor disabled = new AnnotationConfigApplicationContext(AsyncWorkExecutor.class).getBean(AsyncWorkExecutor.class);
		try {
			disabled.doWork(() -> {});
			// AssertionError is an Error, not a RuntimeException, so the catch below does not
			// swallow it if doWork returns normally.
			throw new AssertionError("work ran without a TaskExecutor");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("TaskExecutor"));
		}
	}
}
