/*
 * Wraps a JDBC CallableStatement so stored-procedure output parameters can be registered and read
 * through the prepared-statement wrapper. Callers register out parameters before execution, then
 * read them by index afterward.
 */
package com.lansadex.openkernel.impl.db;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

public class DBCallableStatement extends DBPreparedStatement
{
    /**
     * The same object given to the superclass, kept with its callable type so the getters need no
     * cast.
     */
    private CallableStatement m_cstmt;

    public DBCallableStatement(CallableStatement cstmt)
    {
        super(cstmt);
        m_cstmt = cstmt;
    }

    public Date getDate(int index)
            throws SQLException
    {
        return m_cstmt.getDate(index);
    }

    public Date getDate(int index, Calendar cal)
            throws SQLException
    {
        return m_cstmt.getDate(index, cal);
    }

    public float getFloat(int index)
            throws SQLException
    {
        return m_cstmt.getFloat(index);
    }

    public int getInt(int index)
            throws SQLException
    {
        return m_cstmt.getInt(index);
    }

    public String getString(int index)
            throws SQLException
    {
        return m_cstmt.getString(index);
    }

    /**
     * Must run before execution for each index a getter later reads; sqlType takes a
     * java.sql.Types constant.
     */
    public void registerOutParameter(int index, int sqlType)
            throws SQLException
    {
        m_cstmt.registerOutParameter(index, sqlType);
    }
}
