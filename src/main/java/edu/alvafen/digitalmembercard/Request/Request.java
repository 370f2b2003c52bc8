package edu.alvafen.digitalmembercard.Request;

/**
 * A request is a target URL plus the raw bytes sent as its body.
 */
public abstract class Request {
    // MARK: -
    // MARK: Abstract methods
    public abstract String getUrl();

    public abstract byte[] getBody();
}
