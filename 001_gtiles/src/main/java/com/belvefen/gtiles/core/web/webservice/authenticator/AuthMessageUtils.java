/*
 * Writes and reads the custom SOAP header that carries web service credentials. The client side
 * calls writeAuthMessage to add an Authentication element with UserName, Password and optional
 * ServiceUrl children, all under the gtiles prefix. The server side calls readAuthMessage to turn
 * them back into a SOAPUser. Any missing piece on read becomes the same RuntimeException through
 * hasException.
 */
package com.belvefen.gtiles.core.web.webservice.authenticator;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AuthMessageUtils {

    private static final String PREFIX = "gtiles";
    /**
     * The prefix of this name must stay equal to PREFIX, because reading matches on the prefixed
     * tag text.
     */
    private static final QName name =
            new QName("http://www.vendor.example/", "Authentication", PREFIX);
    private static final String USERNAME = "UserName";
    private static final String PASSWORD = "Password";
    private static final String SERVICE_URL = "ServiceUrl";


    /**
     * 写入用户认证特征到SOAP Message的头信息
     *
     * @param message
     * @param serviceUrl
     * @param user
     * @throws SOAPException
     */
    public static void writeAuthMessage(SOAPMessage message, URL serviceUrl, SOAPUser user)
            throws SOAPException {
        SOAPHeader header = message.getSOAPHeader();
        // A message without a header gets one created on its envelope.
        if (header == null) {
            SOAPEnvelope env = message.getSOAPPart().getEnvelope();
            header = env.addHeader();
        }
        // 增加Authentication element
        SOAPHeaderElement headerElement = header.addHeaderElement(name);

        SOAPElement userElement = headerElement.addChildElement(USERNAME, PREFIX);
        userElement.addTextNode(user.getUserName());

        SOAPElement passElement = headerElement.addChildElement(PASSWORD, PREFIX);
        passElement.addTextNode(user.getPassword());

        // 写入client访问的sever service的URL信息，作为服务Server的认证。此条配置不是必须的。
        if (serviceUrl != null) {
            SOAPElement serviceUrlElement = headerElement.addChildElement(SERVICE_URL, PREFIX);
            serviceUrlElement.addTextNode(serviceUrl.toString());
        }
        // 保存
        message.saveChanges();
    }

    /**
     * 读取SOAP Message中的用户认证信息
     *
     * @param message 收到的SOAP Message数据。
     * @return
     * @throws SOAPException
     */
    public static SOAPUser readAuthMessage(SOAPMessage message) throws SOAPException {
        SOAPHeader header = message.getSOAPHeader();
        hasException(header == null);

        // Lookup is by literal tag text such as gtiles:Authentication, so a sender using another
        // prefix is not found; only the first match is used.
        NodeList authNodeList = header.getElementsByTagName(getTagName("Authentication"));
        hasException(authNodeList == null || authNodeList.getLength() == 0);

        Node authItem = authNodeList.item(0);

        NodeList userInfoNodeList = authItem.getChildNodes();
        // Fewer than two child nodes cannot hold both UserName and Password.
        hasException(userInfoNodeList == null || userInfoNodeList.getLength() < 2);

        String username = null;
        String password = null;
        String serviceUrl = null;
        for (int i = 0; i < userInfoNodeList.getLength(); i++) {
            Node item = userInfoNodeList.item(i);
            if (getTagName(USERNAME).equals(item.getNodeName())) {
                username = item.getTextContent();
            } else if (getTagName(PASSWORD).equals(item.getNodeName())) {
                password = item.getTextContent();
            } else if (getTagName(SERVICE_URL).equals(item.getNodeName())) {
                serviceUrl = item.getTextContent();
            }
        }
        // ServiceUrl may stay null; user name and password are both required.
        hasException(username == null || password == null);
        return new SOAPUser(username, password, serviceUrl);
    }

    private static void hasException(boolean hasException) {
        if (hasException) {
            throw new RuntimeException("获取访问认证失败");
        }
    }

    /**
     * For example, getTagName("Password") returns gtiles:Password.
     */
    public static String getTagName(String name) {
        return PREFIX + ":" + name;
    }

}
