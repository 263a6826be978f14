package gov.va.med.mbcp.champva.domain.impl;

import gov.va.med.exception.FoundationsException;

public class ChampVAFoundationsException extends ChampVAException
{
    private static final long serialVersionUID = 2364946861969856040L;

    /**
     * Constructor that sets cause and error code.
     * @param cause any Foundations exception
     */
    public ChampVAFoundationsException(final FoundationsException cause)
    {
        super(cause);
        // Code 200 marks Foundations failures; keep it distinct from the other wrappers' codes.
        setErrorCode("200");
    }
}
