package org.syritro.workspace;

import java.util.logging.Logger;

/**
 * LoggableObject is implemented by all objects that can produce logging statements.  The getLogger() method returns
 * a reference to the logging object associated with the loggable object.
 *
 */
public interface LoggableObject {

    /**
     * Returns the logger associated with this object.
     * @return The logger associated with this object.
     */
    public Logger getLogger();
}
