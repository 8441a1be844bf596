/*
 * Holds one JDBC connection and one Statement that every call reuses; executeQuery keeps its
 * ResultSet for getResultSet.
 */
package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Conexão JDBC simples (relatórios e criação do banco no SQL Server).
 */
public class DatabaseConnection {

    private Connection connection;
    private Statement statement;
    private ResultSet resultSet;

    public DatabaseConnection(String login, String password, String url, String driver) throws SQLException {
        try {
            // Loading the driver class registers it with DriverManager; a missing class surfaces
            // as SQLException, the one checked type callers handle.
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            throw new SQLException("Driver não encontrado: " + driver, e);
        }
        connection = DriverManager.getConnection(url, login, password);
        statement = connection.createStatement();
    }

    public void executeQuery(String sql) throws SQLException {
        // Reusing the Statement closes the previous ResultSet, so read each result before running
        // the next query.
        resultSet = statement.executeQuery(sql);
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        return statement.executeUpdate(sql);
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() throws SQLException {
        connection.close();
    }
}
