/*
 * A MyBatis mapper reads and writes system parameter rows. The service uses one query both to load
 * the whole cache and to check whether a row exists, then picks either insert or update.
 */
package com.belvefen.gtiles.core.systemparameter.dao;

import com.belvefen.gtiles.core.dao.mybatis.annotation.MybatisRepository;
import com.belvefen.gtiles.core.systemparameter.bean.SystemParameter;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MybatisRepository("com.belvefen.gtiles.core.systemparameter.dao.ISystemParameterDao")
public interface ISystemParameterDao {

    /**
     * The service passes null for both arguments to load every row, and a stringified group code
     * with a key to test for a single row.
     */
    public List<SystemParameter> getParameterList(@Param("groupCode") String groupCode, @Param("key") String key) throws Exception;
    
    public void setValue(SystemParameter systemParameter) throws Exception;
    
    /**
     * The service calls this instead of setValue whenever the row already exists.
     */
    public void updateValue(SystemParameter systemParameter) throws Exception;

}
