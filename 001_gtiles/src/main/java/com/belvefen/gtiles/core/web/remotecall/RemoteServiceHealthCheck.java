/*
 * Periodically sends an HTTP POST to each configured remote service's alive-check URL and records
 * in GTilesContext whether the service answered usably. start reads the healthCheck_enable key,
 * loads the route configs once, then schedules a daemon Timer. Each run reloads the configs unless
 * the loader is onlyOnce, then hands a fresh HttpClient to processTasksWithRemoteConfig.
 * loadRemoteConfig stores every route with false. A passing response calls the subclass's doTask
 * with the entity and stores true, while a connection or I/O failure stores false.
 */
package com.belvefen.gtiles.core.web.remotecall;

import com.belvefen.gtiles.core.install.InstallInfo;
import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.core.web.remotecall.config.RemoteConfigLoader;
import com.belvefen.gtiles.core.web.remotecall.config.impl.FileRemoteConfigLoader;
import com.belvefen.gtiles.utils.SpringBeanUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 远程服务心跳检测，定时执行。
 */
public abstract class RemoteServiceHealthCheck {
	private ResourceBundle config = ResourceBundle.getBundle("config");
	public static final String HEALTH_CHECK_REQUEST = "gtiles/healthCheck";
	private Log logger = LogFactory.getLog(getClass());
	/**
	 * Created by start when health checking is enabled; a daemon thread, so it does not keep the JVM
	 * running.
	 */
	private Timer timer;
	/**
	 * Default period in ms, 300000 being five minutes, used when start gets zero or a negative
	 * value; it is also the delay before the first run.
	 */
	private int checkPeriod = 300000;
	private RemoteConfigLoader remoteConfigLoader;
	/**
	 * Applied as both the connect and the socket timeout, in ms.
	 */
	private int connectTimeout = 30000;
	/**
	 * Set only after the timer is scheduled, so a disabled start leaves it false and start can be
	 * called again later.
	 */
	private boolean isRunning = false;

	public void start() {
		// -1 is not a valid period, so start falls back to checkPeriod.
		start(-1);
	}

	/**
	 * Timer 执行该方法执行循环的路由检查，**非终级方法**
	 */
	public void start(int period) {
		try {
			// A missing key throws and is caught, leaving the check off; only a value
			// Boolean.valueOf reads as true, ignoring case, enables it.
			String enableHealthCheck = config.getString("healthCheck_enable");
			if (Boolean.valueOf(enableHealthCheck) == false) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		if (isRunning)// 已经在执行了，直接退出
			return;

		if (period <= 0)
			period = checkPeriod;

		// Loads before scheduling so the loader is resolved for the task's onlyOnce call and every
		// route is in GTilesContext before the first probe.
		loadRemoteConfig();

		timer = new Timer("RemoteServiceHealthCheck", true);
		// The delay equals the period, so with the default the first check runs 300000 ms after
		// start.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// A reload clears the context and resets every route to false before this run's
				// probes.
				if (remoteConfigLoader.onlyOnce() == false) {
					loadRemoteConfig();
				}

				// A new client for each run, closed in the finally block so its connections do not
				// outlive the run.
				HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
				CloseableHttpClient httpClient = httpClientBuilder.build();
				try {
					processTasksWithRemoteConfig(httpClient);
				} finally {
					try {
						httpClient.close();
					} catch (IOException e) {
					}
				}
			}
		}, period, period);

		isRunning = true;
	}

	protected RemoteConfig[] loadRemoteConfig() {
		// An injected loader wins; otherwise the Spring bean is used, and any failure to get it
		// falls back to the classpath file loader.
		if (this.remoteConfigLoader == null) {
			try {
				remoteConfigLoader = SpringBeanUtils.getBean(RemoteConfigLoader.class);
			} catch (Exception e) {
				remoteConfigLoader = new FileRemoteConfigLoader();
			}
		}
		RemoteConfig[] routeConfigs = remoteConfigLoader.load();
		// Clearing first drops routes no longer in the config; each loaded route starts as false
		// until a probe succeeds.
		GTilesContext.clearRemoteConfigs();
		for (RemoteConfig remoteConfig : routeConfigs) {
			GTilesContext.putRemoteConfigs(remoteConfig, false);
		}
		return routeConfigs;
	}

	public void processTasksWithRemoteConfig(CloseableHttpClient httpClient) {
		HttpPost httpPost = null;
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(connectTimeout)
				.setConnectTimeout(connectTimeout).build();

		Set<RemoteConfig> remoteConfigs = GTilesContext.getRemoteConfigs().keySet();
		for (RemoteConfig remoteConfig : remoteConfigs) {
			logger.info("开始检测远程服务：" + remoteConfig.getHostName());
			httpPost = null;
			try {
				// A route whose URI is invalid is skipped and stays unavailable.
				httpPost = new HttpPost(remoteConfig.getAliveCheckUrl().toURI());
			} catch (URISyntaxException e) {
				logger.error("远程服务地址错误：" + remoteConfig.getHostName(), e);
				continue;
			}
			// 设置超时时间
			httpPost.setConfig(requestConfig);

			InstallInfo installInfo = GTilesContext.getInstallInfo();
			// The install signature bytes are turned into a String with the platform default
			// charset.
			httpPost.addHeader("GTiles-Remote-Info", new String(installInfo.getSignature()));

			CloseableHttpResponse response = null;

			try {
				response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				// 其他结论为路由不可用
				if (checkResponseState(response)) {
					logger.info("远程服务活动中：" + remoteConfig.getHostName());
					// doTask runs before the route is stored as true; if it throws IOException,
					// the IOException catch below stores false instead.
					doTask(entity, remoteConfig);
					GTilesContext.putRemoteConfigs(remoteConfig, true);
				}

				// Drains the entity even for failing statuses so the connection can be released.
				EntityUtils.consume(response.getEntity());
			} catch (ConnectTimeoutException e) {
				clearUnavailableRoute(remoteConfig);
				logger.warn("连接远程服务器Connect超时（" + connectTimeout + "ms）：" + remoteConfig.getHostName());
			} catch (SocketTimeoutException e) {
				clearUnavailableRoute(remoteConfig);
				logger.warn("连接远程服务器Socket超时（" + connectTimeout + "ms）：" + remoteConfig.getHostName());
			} catch (ClientProtocolException e) {
				clearUnavailableRoute(remoteConfig);
				logger.error("连接远程服务器发生错误：" + remoteConfig.getHostName(), e);
			} catch (ConnectException e) {
				logger.warn("连接远程服务器中断，目标服务器可能已经停止：" + remoteConfig.getHostName());
				clearUnavailableRoute(remoteConfig);
			} catch (IOException e) {
				clearUnavailableRoute(remoteConfig);
				logger.error("连接远程服务器发生I/O错误：" + remoteConfig.getHostName(), e);
			} finally {
				if (response != null) {
					try {
						response.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	protected void clearUnavailableRoute(RemoteConfig remoteConfig) {
		// 联不通则清空路由
		GTilesContext.putRemoteConfigs(remoteConfig, false);
	}

	/**
	 * 检查响应结果中的状态码，以确认远程服务是否可用
	 */
	private boolean checkResponseState(CloseableHttpResponse response) {
		// Any status other than 404, 401, 5xx or 302 counts as alive: 200 and 403 give true, while
		// 503 gives false.
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			// 404 表示未开启 模块侦测地址功能
			logger.warn("获取远程模块信息错误，远程未开启模块侦测地址功能");
			return false;
		}
		if (statusLine.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			logger.warn("获取远程模块信息错误，您没有权限进行模块信息的获取");
			return false;
		}
		if (statusLine.getStatusCode() >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			logger.error("获取远程模块信息错误，服务器端发生异常");
			return false;
		}
		// A 302 always fails; a Location pointing at the install wizard only changes the log
		// message.
		if (statusLine.getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
			Header[] headers = response.getHeaders("Location");
			if (headers != null) {
				for (Header header : headers) {
					if (header.getValue().indexOf("/install/installWizard") != -1) {
						logger.error("获取远程模块信息错误，远程目标系统可能尚未安装成功");
						return false;
					}
				}
			}
			logger.error("获取远程模块信息错误，发生HTTP 302 未知错误");
			return false;
		}

		return true;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Subclass hook, given the entity of a passing response; the caller consumes the entity
	 * afterwards.
	 */
	public abstract void doTask(HttpEntity entity, RemoteConfig remoteConfig) throws IOException;

	/**
	 * Set before start to skip the Spring and file lookup.
	 */
	public void setRemoteConfigLoader(RemoteConfigLoader remoteConfigLoader) {
		this.remoteConfigLoader = remoteConfigLoader;
	}

}
