package com.belvefen.gtiles.core.web.websocket;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

/**
 * Callback contract for one WebSocket endpoint: its path, how sessions are keyed, and hooks for
 * handshake, connect, message and disconnect.
 */
public interface WebSocketMessage {

	/**
	 * handler的映射路径
	 */
    String webSocketMapping();
	
    /**
     * 获取唯一session key
     */
	String getSessionID(ServerHttpRequest request);
	
	/**
	 * 握手开始之前执行
	 * @param request
	 * @param response
	 */
	void beforeHandshake(ServerHttpRequest request, ServerHttpResponse response) ;
	
	/**
	 * 握手完成后执行
	 * @param request
	 * @param response
	 */
	void afterHandshake(ServerHttpRequest request, ServerHttpResponse response) ;
	
	/**
	 * 连接建立时执行
	 * @param session
	 * @throws Exception
	 */
	void onConnection(WebSocketMessageSession  session) throws Exception;
	
	/**
	 * 连接后接收消息时执行
	 * @param session
	 * @param message
	 */
	void onMessage(WebSocketMessageSession  session,String message);
	
	/**
	 * 连接关闭时执行
	 * @param session
	 * @throws Exception
	 */
	void onDisconnection(WebSocketMessageSession session) throws Exception;

}
