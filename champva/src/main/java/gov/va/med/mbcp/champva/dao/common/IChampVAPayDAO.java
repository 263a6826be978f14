package gov.va.med.mbcp.champva.dao.common;

import gov.va.med.mbcp.champva.domain.common.ICodeResult;
import gov.va.med.mbcp.champva.domain.impl.ChampVAException;

/**
 * Callers see only ChampVAException, checked; its coded subclasses let a lookup failure carry its
 * underlying cause.
 */
public interface IChampVAPayDAO
{
    /**
     * Method to take a code and return its result.
     *
     * @param appPackage the application package the code belongs to
     * @param lookupCode a String containing a coded entry
     *
     * @return An object implementing the ICodeResult interface
     *
     * @throws ChampVAException thrown if the lookup fails
     */
    public ICodeResult getCodeResult(final String appPackage, final String lookupCode)
            throws ChampVAException;
}
