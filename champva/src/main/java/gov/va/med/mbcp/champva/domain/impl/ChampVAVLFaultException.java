package gov.va.med.mbcp.champva.domain.impl;

import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

public class ChampVAVLFaultException extends ChampVAException
{
    private static final long serialVersionUID = 967372738989967205L;

    /**
     * This constructor sets the cause and sets error type.
     *
     * @param cause any VistaLink fault exception
     */
    public ChampVAVLFaultException(final VistaLinkFaultException cause)
    {
        super(cause);
        // Code 100 marks VistaLink faults; the cause stays attached, so the original fault remains
        // inspectable.
        this.setErrorCode("100");
    }
}
