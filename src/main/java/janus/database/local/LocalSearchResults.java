package janus.database.local;

import janus.database.search.SearchException;
import janus.database.search.SearchResults;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Cette classe représente une collection de résultats de recherche.
 */
public abstract class LocalSearchResults implements SearchResults {
    /**
     * La déclaration SQL préparée à l'origine de cette collection de résultats.
     *
     */
    protected PreparedStatement sqlPst;
    
    /**
     * Le jeu de résultat SQL à l'origine de cette collection de résultats.
     *
     */
    protected ResultSet sqlRs;
    
    /**
     * Un booléén indiquant s'il reste des résultats à lire.
     *
     */
    protected boolean hasNext;

    /**
     * Construction d'une collection de résultats.
     * @param preparedStatement la déclaration SQL préparée à l'origine 
     * de cette collection de résultats
     * @param resultSet le jeu de résultat SQL
     * @throws SearchException en cas d'erreur d'accès à la base
     */
    public LocalSearchResults(PreparedStatement preparedStatement, ResultSet resultSet) throws SearchException {
        // This object takes both JDBC objects and releases them in close().
        sqlPst = preparedStatement;
        sqlRs = resultSet;

        // The first row is read ahead so hasNext() answers without moving the cursor. Subclasses
        // must refresh hasNext each time they advance sqlRs.
        try {
            // peupler la structure en lisant la premiere ligne de resultats :
            hasNext = sqlRs.next();
        } catch (SQLException e) {
            throw new SearchException(e);
        }
    }

    /* (non-Javadoc)
     * @see janus.database.search.SearchResults#close()
     */
    public void close() throws SearchException {
        // Fields are nulled once closed, so calling close() again does nothing for them. If the
        // statement fails to close, sqlRs is not closed here.
        try {
            if (sqlPst != null) {
                sqlPst.close();
                sqlPst = null;
            }
            if (sqlRs != null) {
                sqlRs.close();
                sqlRs = null;
            }
        } catch (SQLException e) {
            throw new SearchException(e);
        }
    }

    /* (non-Javadoc)
     * @see janus.database.search.SearchResults#hasNext()
     */
    public boolean hasNext() throws SearchException {
        return hasNext;
    }

}
