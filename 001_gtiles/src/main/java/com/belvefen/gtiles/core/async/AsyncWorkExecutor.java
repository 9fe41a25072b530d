/*
 * Runs IAsyncWork tasks on the optional Spring thread pool bean named TaskExecutor, and fails fast
 * when that bean is absent.
 */
package com.belvefen.gtiles.core.async;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * 异步任务执行器
 *
 */
@Component(value="AsyncWorkExecutor")
public class AsyncWorkExecutor {
	
	/**
	 * required=false lets the context start without the pool; the field then stays null and doWork
	 * throws.
	 */
	@Autowired(required=false)
	@Qualifier(value="TaskExecutor")
	private ThreadPoolTaskExecutor taskExecutor;
	
	/**
	 * 执行异步任务
	 * @param work
	 */
	public void doWork(final IAsyncWork work){
		if(taskExecutor==null){
			throw new RuntimeException("当前异步功能是关闭的，请修改spring-config.xml，打开id为TaskExecutor的Bean的注释开启该功能");
		}
		taskExecutor.execute(new Runnable() {
			public void run() {
				work.doWork();
			}
		});
	}
}
