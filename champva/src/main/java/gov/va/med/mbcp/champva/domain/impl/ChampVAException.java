package gov.va.med.mbcp.champva.domain.impl;

/**
 * Checked base of the ChampVA exceptions: each subclass keeps its cause and sets an error code
 * (100 VistaLink fault, 200 Foundations, 300 naming, 400 resource, 500 JSON).
 */
public class ChampVAException extends Exception
{
    private static final long serialVersionUID = -4412093756233914237L;

    private String errorCode = null;

    /**
     * Constructor that sets the cause.
     * @param cause the exception being wrapped
     */
    public ChampVAException(final Throwable cause)
    {
        super(cause);
    }

    public String getErrorCode()
    {
        return this.errorCode;
    }

    public void setErrorCode(final String errorCode)
    {
        this.errorCode = errorCode;
    }
}
