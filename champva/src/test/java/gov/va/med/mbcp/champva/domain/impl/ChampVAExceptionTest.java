/*
 * Checks that each ChampVA wrapper exception keeps the exact exception it wraps as its cause and
 * reports its own error code. The codes run from 100 for a VistaLink fault up to 500 for a JSON
 * error.
 */
package gov.va.med.mbcp.champva.domain.impl;

import gov.va.med.exception.FoundationsException;
import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

import javax.naming.NamingException;
import javax.resource.ResourceException;

import org.junit.Assert;
import org.junit.Test;

import com.fasterxml.jackson.core.JsonProcessingException;

public class ChampVAExceptionTest
{
    @Test
    public void eachWrapperKeepsItsCauseAndCarriesItsOwnCode()
    {
        // The JSON cause is an anonymous subclass because the JsonProcessingException constructor
        // is protected. The five causes line up index by index with the wrappers and codes below.
        Exception[] causes = {new VistaLinkFaultException("fault"), new FoundationsException("foundations"),
            new NamingException("naming"), new ResourceException("resource"), new JsonProcessingException("json") { }};
        ChampVAException[] wrapped = {new ChampVAVLFaultException((VistaLinkFaultException) causes[0]),
            new ChampVAFoundationsException((FoundationsException) causes[1]),
            new ChampVANamingException((NamingException) causes[2]),
            new ChampVAResourceException((ResourceException) causes[3]),
            new ChampVAJsonException((JsonProcessingException) causes[4])};
        String[] codes = {"100", "200", "300", "400", "500"};
        for (int i = 0; i < codes.length; i++)
        {
            // assertSame needs the very same cause object, not just an equal one.
            Assert.assertSame(causes[i], wrapped[i].getCause());
            Assert.assertEquals(codes[i], wrapped[i].getErrorCode());
        }
    }
}
