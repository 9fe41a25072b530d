/*
 * Forwards an incoming servlet request to a remote server as an HTTP POST through Apache
 * HttpClient and hands the remote response to a subclass. doProcess builds the target URL from the
 * RemoteConfig host, port and proxied URI. processRemoteRequest then copies headers, swaps the
 * browser's JSESSIONID for a cached remote one and attaches a form or multipart body. It executes
 * the call and records any JSESSIONID the remote server sets. The session and expiry caches are
 * instance state shared by all request threads, keyed by remote host, port, context and current
 * user. Subclasses supply the abstract doProcess that writes the remote entity to the client.
 */
package com.belvefen.gtiles.core.web.remotecall.impl;

import com.belvefen.gtiles.api.IUser;
import com.belvefen.gtiles.core.web.UserHolder;
import com.belvefen.gtiles.core.web.remotecall.RemoteCallHeaderHelper;
import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public abstract class HttpClientRequestProcessor extends RemoteConfigRequestProcessor {

	private final Log logger = LogFactory.getLog(getClass());

	/**
	 * Used both to find the session cookie and to rebuild it, matched case-sensitively.
	 */
	private final String JSESSIONID_COOKIE_PREFIX = "JSESSIONID=";

	/**
	 * Charset for the form entity and uploaded file names; subclasses also use it to decode the
	 * remote response.
	 */
	protected final String REMOTE_CALL_CHARSET = "UTF-8";

	/**
	 * Milliseconds, applied below as both the connect timeout and the socket read timeout.
	 */
	private int connectTimeout = 10000;
	/**
	 * Seconds a cached remote session id stays valid after the remote server last set it.
	 */
	private int sessionTimeout = 60;

	/**
	 * Both caches are shared by every request thread that uses this processor, so they are
	 * concurrent maps; sessionCache and timeoutCache are keyed alike and written together.
	 */
	private Map<String, String> sessionCache = new ConcurrentHashMap<String, String>();
	private Map<String, Date> timeoutCache = new ConcurrentHashMap<String, Date>();// Map<sessionKey, 失效时间>
	/**
	 * When false, cookies pass through unchanged and Set-Cookie headers from the remote side are
	 * ignored.
	 */
	private boolean stateful = true;

	@Override
	public void doProcess(HttpServletRequest request, HttpServletResponse response, RemoteConfig remoteConfig) {

		String uri = getRealRequestUri(request, remoteConfig);

		String fullUrl = "http://" + remoteConfig.getHostName() + ":" + remoteConfig.getPort() + uri;

		long startTime = System.currentTimeMillis();
		logger.debug("开始远程调用：" + uri + "");

		processRemoteRequest(fullUrl, request, response, remoteConfig);

		// Measured time covers the whole remote round trip plus writing the response to the
		// client.
		long processingTime = System.currentTimeMillis() - startTime;
		logger.debug("远程调用完成：" + uri + ",time=" + processingTime + "ms");
	}

	/**
	 * Hook for subclasses to change the path sent to the remote server; the default is the proxied
	 * URI from the base class.
	 */
	protected String getRealRequestUri(HttpServletRequest request, RemoteConfig remoteConfig) {
		return this.getProxyRequestUri(request, remoteConfig);
	}

	private void processRemoteRequest(String fullUrl, HttpServletRequest request, HttpServletResponse response,
			RemoteConfig remoteConfig) {

		// A new client is created per call and closed in the finally block, so connections are not
		// reused across requests.
		CloseableHttpClient httpClient = HttpClients.createDefault();

		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(connectTimeout)
				.setConnectTimeout(connectTimeout).build();

		HttpPost httpPost = new HttpPost(fullUrl);
		httpPost.setConfig(requestConfig);

		// 复制Header到新请求（Content-Length、Transfer-Encoding、Content-Type除外）
		Enumeration<?> headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = (String) headerNames.nextElement();
			// These three headers describe the original body, which is rebuilt below with its own
			// length, encoding and type; copying them would clash with the new entity.
			if (!headerName.equalsIgnoreCase("Content-Length") && !headerName.equalsIgnoreCase("Transfer-Encoding")
					&& !headerName.equalsIgnoreCase("Content-Type")) {
				String headerValue = request.getHeader(headerName);

				if (this.stateful && headerName.equalsIgnoreCase("cookie")) {
					// 使用缓存中远程系统的SessionID保持会话
					clearExpired();
					String[] cookieArray = headerValue.split(";");
					String sessionKey = this.getSessionKey(remoteConfig, request);
					if (sessionCache.containsKey(sessionKey)) {
						logger.debug("从缓存中获取远程系统的SessionID，" + sessionKey);
						for (int i = 0; i < cookieArray.length; i++) {
							// Only the JSESSIONID element is replaced, losing its leading space;
							// other cookies keep their original text, and with no cached id the
							// header is forwarded unchanged.
							if (cookieArray[i].trim().startsWith(JSESSIONID_COOKIE_PREFIX))
								cookieArray[i] = JSESSIONID_COOKIE_PREFIX + sessionCache.get(sessionKey);

						}
					} else {
						logger.debug("缓存中不存在SessionID，直接访问远程服务器：" + fullUrl);
					}
					httpPost.addHeader(headerName, StringUtils.arrayToDelimitedString(cookieArray, ";"));

				} else {
					httpPost.addHeader(headerName, headerValue);
				}
			}
		}
		// 增加标识
		httpPost.addHeader("GTiles-Remote-Call",
				RemoteCallHeaderHelper.generateHeaderValue(request));
		// 增加GTiles系统来源信息
		String hostName = request.getLocalName();
		// A wildcard bind address is replaced by localhost so the advertised origin names a usable
		// host.
		if ("0.0.0.0".equals(hostName))
			hostName = "localhost";
		httpPost.addHeader("GTiles-Remote-From", "http://" + hostName + ":" + request.getLocalPort());
		// 复制表单
		HttpEntity reqEntity = null;

		// Temp files for uploaded parts; they are deleted in the finally block whatever the
		// outcome, also when building the entity fails.
		List<File> tempFiles = new ArrayList<File>();
		CloseableHttpResponse httpResponse = null;

		try {
			if (request instanceof MultipartHttpServletRequest) {
				// The multipart branch fills tempFiles, which the finally block deletes.
				reqEntity = this.processMultipartRequest(request, tempFiles);
			} else {
				reqEntity = this.processFormRequest(request);
			}

			httpPost.setEntity(reqEntity);

			// Connect and read timeouts raised here surface through the two dedicated catch
			// clauses below.
			httpResponse = httpClient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();
			StatusLine statusLine = httpResponse.getStatusLine();

			if (stateful) {
				Header[] headers = httpResponse.getHeaders("Set-Cookie");

				// The first JSESSIONID element in each Set-Cookie header is stored under this
				// user's key with expiry now plus sessionTimeout, e.g. 60 gives an expiry one
				// minute ahead; a later header overwrites an earlier one.
				for (Header header : headers) {
					String[] cookieArray = header.getValue().split(";");
					for (String cookieValue : cookieArray) {
						if (cookieValue.startsWith(JSESSIONID_COOKIE_PREFIX)) {
							String sessionID = cookieValue.substring(JSESSIONID_COOKIE_PREFIX.length());

							String sessionKey = this.getSessionKey(remoteConfig, request);
							sessionCache.put(sessionKey, sessionID);

							Calendar calendar = Calendar.getInstance();
							calendar.add(Calendar.SECOND, sessionTimeout);
							timeoutCache.put(sessionKey, calendar.getTime());

							logger.debug("向缓存中增加远程系统的SessionID，有效期为：" + sessionTimeout + "秒，当前缓存会话数量：" + sessionCache.size());
							break;
						}
					}
				}
			}
			// 响应处理
			if (checkResponesState(statusLine)) {

				doProcess(entity, request, response);

			} else {
				// Statuses rejected by checkResponesState never reach the subclass; the client
				// gets the remote status code instead, e.g. a remote 404 becomes a 404 here.
				response.sendError(statusLine.getStatusCode(), "请求远程资源失败：" + fullUrl);
			}
			try {
				// Draining whatever the subclass left unread releases the connection before it is
				// closed.
				EntityUtils.consume(httpResponse.getEntity());
			} catch (IOException e) {
				logger.error("释放CloseableHttpResponse时发送错误", e);
			}

		} catch (ConnectTimeoutException e) {
			throw new RuntimeException("连接远程服务器Connect超时（" + connectTimeout + "）：" + fullUrl, e);

		} catch (SocketTimeoutException e) {
			throw new RuntimeException("连接远程服务器Socket超时（" + connectTimeout + "）：" + fullUrl, e);
		} catch (Exception e) {
			// 出现此异常时跳过：
			//org.apache.http.client.ClientProtocolException: org.apache.http.ProtocolException: Content-Length header already present
			if(e.getMessage()!=null&&e.getMessage().indexOf("Content-Length header already present") != -1){
				logger.info("Content-Length header already present");
				return;
			}else{
				// Any other failure, including RuntimeExceptions thrown while building the entity,
				// is wrapped again with the target URL.
				throw new RuntimeException("执行HttpClient请求获取远程资源时发生错误：" + fullUrl, e);
			}
		} finally {
			// Response is closed before the client; close failures are ignored so the temp-file
			// cleanup still runs.
			if (httpResponse != null) {
				try {
					httpResponse.close();
				} catch (IOException e) {
				}
			}
			try {
				httpClient.close();
			} catch (IOException e) {
			}
			for (File file : tempFiles) {
				file.delete();
			}
		}

	}

	/**
	 * 以InputStream的方式访问远程服务器并获取响应信息，响应后直接写入客户端。
	 * 
	 * @param httpEntity
	 * @param request
	 * @param response
	 */
	abstract protected void doProcess(HttpEntity httpEntity, HttpServletRequest request, HttpServletResponse response);

	/**
	 * 以表单方式访问远程服务器
	 * 
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected HttpEntity processFormRequest(HttpServletRequest request) {
		// Each value of a multi-valued parameter becomes its own pair, e.g. a=[1,2] gives a=1&a=2;
		// an empty map yields an empty body.
		Map<String, String[]> parameterMap = request.getParameterMap();

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		Set<String> keySet = parameterMap.keySet();
		for (String name : keySet) {
			String[] values = parameterMap.get(name);
			for (String v : values) {
				NameValuePair parameter = new BasicNameValuePair(name, v);
				formParams.add(parameter);
			}
		}
		try {
			return new UrlEncodedFormEntity(formParams, REMOTE_CALL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("创建基于表单的HttpEntity时发生错误，不支持的编码：" + REMOTE_CALL_CHARSET, e);
		}

	}

	/**
	 * 以multipart方式访问远程服务器
	 * 
	 * @param request
	 * @param tempFiles
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected HttpEntity processMultipartRequest(HttpServletRequest request, List<File> tempFiles) {

		Map<String, String[]> parameterMap = request.getParameterMap();

		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

		// The cast holds because the caller selects this method only for a
		// MultipartHttpServletRequest.
		Map<String, MultipartFile> fileMap = ((MultipartHttpServletRequest) request).getFileMap();

		for (Iterator<String> iterator = fileMap.keySet().iterator(); iterator.hasNext();) {
			String fieldName = iterator.next();
			MultipartFile multipartFile = fileMap.get(fieldName);

			File tempFile = null;
			try {
				// A null suffix gives the file a .tmp ending; it is registered before being
				// written so a failed copy still gets deleted by the caller.
				tempFile = File.createTempFile("gtiles_", null);
				tempFiles.add(tempFile);
			} catch (IOException e) {
				throw new RuntimeException("为附件上传准备的临时文件创建失败", e);
			}

			// 复制文件到临时文件
			try {
				// Spring's FileCopyUtils closes both streams once the copy finishes.
				FileCopyUtils.copy(multipartFile.getInputStream(), new FileOutputStream(tempFile));
			} catch (IOException e) {
				throw new RuntimeException("附件复制到临时文件失败", e);
			}

			// getName strips any client-supplied directory part, then the name is URL-encoded,
			// e.g. "my file.txt" becomes "my+file.txt"; if encoding fails the raw name is kept.
			String fileName = FilenameUtils.getName(multipartFile.getOriginalFilename());

			try {
				fileName = URLEncoder.encode(fileName, REMOTE_CALL_CHARSET);
			} catch (UnsupportedEncodingException e) {
			}

			FileBody fileBody = new FileBody(tempFile, ContentType.DEFAULT_BINARY, fileName);

			// The part name comes from the MultipartFile itself, not from the map key.
			entityBuilder.addPart(multipartFile.getName(), fileBody);
		}

		Set<String> keySet = parameterMap.keySet();

		for (String name : keySet) {
			String[] values = parameterMap.get(name);

			for (String v : values) {
				// Plain parameters follow the files as UTF-8 text parts, one part per value.
				StringBody pValue = new StringBody(v, ContentType.create("text/plain", Consts.UTF_8));
				entityBuilder.addPart(name, pValue);
			}

		}
		return entityBuilder.build();
	}

	/**
	 * 检查http请求的响应状态
	 * 
	 * @param statusLine
	 * @return
	 */
	protected boolean checkResponesState(StatusLine statusLine) {
		// Rejects 404, 401, 302 and any status of 500 or above; every other code, e.g. 200, 403 or
		// 301, counts as success and goes to the subclass.
		if (statusLine.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			logger.warn("获取远程模块信息错误，远程未开启模块侦测地址功能或目标主机未包含请求的路径地址。HTTP CODE:" + HttpStatus.SC_NOT_FOUND);

			return false;
		} else if (statusLine.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			logger.warn("获取远程模块信息错误，您没有权限进行模块信息的获取。HTTP CODE:" + HttpStatus.SC_UNAUTHORIZED);

			return false;
		} else if (statusLine.getStatusCode() >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			logger.error("获取远程模块信息错误，服务器端发生异常。HTTP CODE:" + HttpStatus.SC_INTERNAL_SERVER_ERROR);

			return false;
		} else if (statusLine.getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
			logger.error("获取远程模块信息错误，发生请求跳转，请确认sessionID是否一致。HTTP CODE:" + HttpStatus.SC_MOVED_TEMPORARILY);

			return false;
		}
		return true;
	}

	private void clearExpired() {
		Date now = new Date();
		List<String> expiredKeys = new ArrayList<String>();
		// An entry expires once the current time is past its stored date; its key is removed from
		// both maps so they stay keyed alike.
		for (String name : timeoutCache.keySet()) {
			Date date = timeoutCache.get(name);
			if (now.after(date)) {
				sessionCache.remove(name);
				expiredKeys.add(name);
			}
		}
		for (String name : expiredKeys) {
			timeoutCache.remove(name);
		}
	}

	/**
	 * Combines remote host, port, context name and the current user's entity id, e.g.
	 * app01#8080#/remote#42#, so each user keeps a separate remote session per remote application.
	 */
	protected String getSessionKey(RemoteConfig remoteConfig, HttpServletRequest request) {
		IUser user = UserHolder.getUser();
		// 远程系统的主机名以及当前用户信息
		return remoteConfig.getHostName() + "#" + remoteConfig.getPort() + "#" + remoteConfig.getContextName() + "#"
				+ user.getEntityID() + "#";
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

}
