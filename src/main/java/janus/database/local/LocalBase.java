/*
 * A union base that also holds a LocalConnection passed in by its creator. Visitors see it as a
 * local base, and shutdown closes that connection, wrapping any SQLException in a
 * LocalBaseException.
 */
package janus.database.local;

import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.union.UnionBase;

import java.sql.SQLException;
import java.util.List;

public class LocalBase extends UnionBase {

    private LocalConnection sharedConnection;

    public LocalBase(BaseId baseId, LocalConnection sharedConnection, List basesList) {
        super(baseId, basesList);
        this.sharedConnection = sharedConnection;
    }

    @Override
    public void accept(BaseVisitor visitor) {
        visitor.visitLocalBase(this);
    }

    public void shutdown() throws LocalBaseException {
        try {
            // This closes the connection object that was passed in, so any other holder of that
            // same object loses it as well.
            sharedConnection.close();
        } catch (SQLException e) {
            throw new LocalBaseException("shutdown failed", e);
        }
    }

}
