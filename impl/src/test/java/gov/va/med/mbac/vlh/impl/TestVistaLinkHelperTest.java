/*
 * Drives TestVistaLinkHelper through its four failure codes and checks that both connection
 * methods throw exactly the matching exception class. It then checks that code 0 makes both
 * methods return the object from getMockedVlc, and that getRpcRequest returns one shared request.
 */
package gov.va.med.mbac.vlh.impl;

import gov.va.med.vistalink.institution.InstitutionMapNotInitializedException;
import gov.va.med.vistalink.institution.InstitutionMappingNotFoundException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;

import org.junit.Assert;
import org.junit.Test;

public class TestVistaLinkHelperTest
{
	@Test
	public void eachFailConditionThrowsItsExceptionAndZeroGivesTheMocks() throws Exception
	{
		final TestVistaLinkHelper helper = new TestVistaLinkHelper(new InitialContext());
		int[] codes = {TestVistaLinkHelper.NAMING_EXCEPTION, TestVistaLinkHelper.RESOURCE_EXCEPTION,
				TestVistaLinkHelper.INST_MAP_NOT_INIT_EXCEPTION, TestVistaLinkHelper.INST_MAP_NOT_FOUND_EXCEPTION};
		Class<?>[] thrown = {NamingException.class, ResourceException.class,
				InstitutionMapNotInitializedException.class, InstitutionMappingNotFoundException.class};
		for (int i = 0; i < codes.length; i++)
		{
			helper.setConnectionFailCondition(codes[i]);
			// Comparing getClass needs the exact class, so a subclass of the expected exception
			// would fail the test.
			Assert.assertEquals(thrown[i], Assert.assertThrows(Exception.class, () -> helper.getConnection("500", "983")).getClass());
			Assert.assertEquals(thrown[i], Assert.assertThrows(Exception.class, () -> helper.getAppProxyConnection("500", "PROXY")).getClass());
		}
		// The fail condition stays set between calls, so it is reset to 0 before the success
		// checks.
		helper.setConnectionFailCondition(0);
		Assert.assertSame(helper.getMockedVlc(), helper.getConnection("500", "983"));
		Assert.assertSame(helper.getMockedVlc(), helper.getAppProxyConnection("500", "PROXY"));
		Assert.assertSame(helper.getRpcRequest(), helper.getRpcRequest());
	}
}
