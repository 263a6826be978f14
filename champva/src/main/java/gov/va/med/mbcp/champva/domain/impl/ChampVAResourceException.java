package gov.va.med.mbcp.champva.domain.impl;

import javax.resource.ResourceException;

public class ChampVAResourceException extends ChampVAException
{
    private static final long serialVersionUID = 3371266891212398725L;

    /**
     * This constructor sets the cause and sets error type.
     *
     * @param cause any resource exception
     */
    public ChampVAResourceException(final ResourceException cause)
    {
        super(cause);
        // Code 400 marks resource failures; keep it unique among the ChampVA wrapper codes.
        this.setErrorCode("400");
    }
}
