/*
 * Authenticates a login by running a configured SQL query with the login ID as its parameter. It
 * compares the first row's stored password with the input, encoding the input first when an
 * encoder is set. The query and column names come from setters, and Spring injects the data source
 * bean named dataSource. A match returns a user built from the row. A wrong password, an absent
 * row and a database error each end in a different exception.
 */
package com.belvefen.gtiles.core.security.impl;

import com.belvefen.gtiles.core.security.IAuthenticateAction;
import com.belvefen.gtiles.core.security.IAuthenticatedUser;
import com.belvefen.gtiles.core.security.ITextEncoder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * 根据SQL语句实现用户认证
 */
public class SQLAuthenticateAction implements IAuthenticateAction{
	
	@Autowired
	@Qualifier("dataSource")
	private DataSource dataSource;
	/**
	 * Must be set before doAuthenticate and contain one placeholder, which is bound to the login
	 * ID.
	 */
	private String authenticateSQL;
	private String userIdColumn = "USER_ID";
	private String userNameColumn = "USER_NAME";
	private String passwordColumn = "PASSWORD";
	private ITextEncoder textEncoder;
	
	@Override
	public IAuthenticatedUser doAuthenticate(String inputLoginID,
			String inputPassword) throws AuthenticationException {
		Connection connection = null;
		PreparedStatement statement = null;
		try{
			connection = dataSource.getConnection();
			statement = connection.prepareStatement(authenticateSQL);
			statement.setString(1, inputLoginID);
			ResultSet resultSet = statement.executeQuery();
			
			if(resultSet.next()){
				String userID = null;
				String userName = null;
				// The id and name columns are optional: when reading them fails, the login ID
				// stands in. A missing password column instead fails the whole login as a
				// RuntimeException.
				try{
					userID = resultSet.getString(userIdColumn);
				}catch(SQLException e){userID = inputLoginID;}
				try{
					userName = resultSet.getString(userNameColumn);
				}catch(SQLException e){userName = inputLoginID;}
				String password = resultSet.getString(passwordColumn);
				
				String pwd = inputPassword;//没有设置加密器时直接比较
				if(textEncoder != null)
					pwd = textEncoder.encode(inputPassword);
				// BadCredentialsException is not an SQLException, so it passes the catch while the
				// finally block still closes the statement and connection.
				if(password.equals(pwd))
					return new AuthenticatedUserImpl(userID, inputLoginID, userName);
				else
					throw new BadCredentialsException("登录失败，账户或密码错误：" + inputLoginID);		
			}
		}catch(SQLException e1){
			e1.printStackTrace();
			throw new RuntimeException("登录信息查询失败", e1);
		}finally{
			try {
				if(statement != null)
					statement.close();
				if(connection != null)
					connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the query returned no row.
		throw new UsernameNotFoundException("用户不存在：" + inputLoginID);
	}
	


	public ITextEncoder getEncoder() {
		return textEncoder;
	}

	public void setEncoder(ITextEncoder encoder) {
		this.textEncoder = encoder;
	}

	public void setAuthenticateSQL(String authenticateSQL) {
		this.authenticateSQL = authenticateSQL;
	}

	public void setUserIdColumn(String userIdColumn) {
		this.userIdColumn = userIdColumn;
	}

	public void setUserNameColumn(String userNameColumn) {
		this.userNameColumn = userNameColumn;
	}

	public void setPasswordColumn(String passwordColumn) {
		this.passwordColumn = passwordColumn;
	}

}
