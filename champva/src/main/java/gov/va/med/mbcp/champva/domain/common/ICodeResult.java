/*
 * Holds the result and message that IChampVAPayDAO.getCodeResult returns for a looked-up code.
 */
package gov.va.med.mbcp.champva.domain.common;

public interface ICodeResult
{
    public String getResult();
    public String getMessage();
}
