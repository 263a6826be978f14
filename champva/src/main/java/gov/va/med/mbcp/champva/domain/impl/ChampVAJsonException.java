package gov.va.med.mbcp.champva.domain.impl;

import com.fasterxml.jackson.core.JsonProcessingException;

public class ChampVAJsonException extends ChampVAException
{
    private static final long serialVersionUID = -2188553694919344941L;

    /**
     * This constructor sets the cause and sets error type.
     *
     * @param cause any JSON processing exception
     */
    public ChampVAJsonException(final JsonProcessingException cause)
    {
        super(cause);
        // Code 500 marks JSON processing failures, so callers can tell them apart from other
        // wrapped causes.
        this.setErrorCode("500");
    }
}
