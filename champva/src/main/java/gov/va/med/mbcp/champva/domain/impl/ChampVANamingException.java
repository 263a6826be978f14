package gov.va.med.mbcp.champva.domain.impl;

import javax.naming.NamingException;

public class ChampVANamingException extends ChampVAException
{
    private static final long serialVersionUID = 8690116083424418041L;

    /**
     * This constructor sets the cause and sets error type.
     *
     * @param cause any naming exception
     */
    public ChampVANamingException(final NamingException cause)
    {
        super(cause);
        // Code 300 marks naming failures; keep it unique among the ChampVA wrapper codes.
        this.setErrorCode("300");
    }
}
