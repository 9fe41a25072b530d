/*
 * Registers every WebSocketMessage added beforehand with Spring's WebSocket registry. Each one
 * gets a plain endpoint at its mapping path and a SockJS fallback endpoint at the same path plus
 * /sockjs. The list must be filled through addHandler before Spring calls
 * registerWebSocketHandlers.
 */
package com.belvefen.gtiles.core.web.websocket;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

@EnableWebMvc
@EnableWebSocket
public class WebSocketConfig implements WebSocketConfigurer {
	
   /**
    * Filled only through addHandler; only the entries present when registerWebSocketHandlers runs
    * are registered.
    */
   private List<WebSocketMessage> handlers = new ArrayList<WebSocketMessage>();

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        for (int i=0;i<handlers.size();i++){
            // The plain endpoint and the SockJS endpoint share one interceptor and one message
            // handler per entry.
            HandshakeInterceptor handshakeInterceptor = new HandshakeInterceptor(handlers.get(i));// 握手授权
            WebSocketMessageHandler webSocketMessageHandler = new WebSocketMessageHandler(handlers.get(i));
            registry.addHandler(webSocketMessageHandler, handlers.get(i).webSocketMapping()).addInterceptors(handshakeInterceptor);
            // The SockJS endpoint sits under the mapping plus /sockjs, e.g. /chat becomes
            // /chat/sockjs.
            registry.addHandler(webSocketMessageHandler, handlers.get(i).webSocketMapping()+"/sockjs").addInterceptors(handshakeInterceptor).withSockJS();
        }
    }

    /**
     * There is no duplicate check, so a handler added twice is registered twice on the same paths.
     */
    public void addHandler(WebSocketMessage handler){
        handlers.add(handler);
    }
}
