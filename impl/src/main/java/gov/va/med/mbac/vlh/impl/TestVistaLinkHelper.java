/*
 * Test double for the VistaLink helper that swaps in Mockito mocks for the RPC request, RPC
 * response and VistaLink connection at construction. It lets a test make either connection lookup
 * throw one of four checked exceptions. A test picks a failure code with
 * setConnectionFailCondition before calling getConnection or getAppProxyConnection. Any other code
 * returns the shared mocked connection.
 */
package gov.va.med.mbac.vlh.impl;

import gov.va.med.mbac.vlh.common.IVistaLinkHelper;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnection;
import gov.va.med.vistalink.institution.InstitutionMapNotInitializedException;
import gov.va.med.vistalink.institution.InstitutionMappingNotFoundException;
import gov.va.med.vistalink.rpc.RpcRequest;
import gov.va.med.vistalink.rpc.RpcResponse;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;

import org.mockito.Mockito;

public class TestVistaLinkHelper extends VistaLinkHelper implements IVistaLinkHelper
{
	/**
	 * Failure codes for setConnectionFailCondition; each selects one exception type thrown by both
	 * connection methods.
	 */
	public static final int INST_MAP_NOT_FOUND_EXCEPTION = 444;
	public static final int INST_MAP_NOT_INIT_EXCEPTION = 333;
	public static final int RESOURCE_EXCEPTION = 222;
	public static final int NAMING_EXCEPTION = 111;
	
	private RpcRequest mockedReq = null;
	private RpcResponse mockedResp = null;
	private VistaLinkConnection mockedVlc = null;
	/**
	 * Starts at 0, which matches no case, so lookups succeed until a test sets a code; the code
	 * then holds for every later call.
	 */
	private int connectionFailCondition = 0;
	
	public TestVistaLinkHelper(InitialContext initialContext)
	{
		super(initialContext);
		// mocks
		this.mockedReq = Mockito.mock(RpcRequest.class);
		this.mockedResp = Mockito.mock(RpcResponse.class);
		this.mockedVlc = Mockito.mock(VistaLinkConnection.class);
	}
	
	@Override
	public RpcRequest getRpcRequest()
	{
		return this.mockedReq;
	}

	@Override
	public VistaLinkConnection getConnection(String siteId, String duz)
			throws InstitutionMapNotInitializedException,
				   InstitutionMappingNotFoundException, NamingException,
				   ResourceException
	{
		// The arguments are ignored; for example, after setConnectionFailCondition(222) every call
		// throws ResourceException instead of returning the mock.
		switch (this.connectionFailCondition)
		{
			case NAMING_EXCEPTION:
				throw new NamingException("NAMES!");
			case RESOURCE_EXCEPTION:
				throw new ResourceException("RESOURCE!");
			case INST_MAP_NOT_INIT_EXCEPTION:
				throw new InstitutionMapNotInitializedException("Institutional Malfunction!");
			case INST_MAP_NOT_FOUND_EXCEPTION:
				throw new InstitutionMappingNotFoundException("Institutional Map Missing.");
			default:
				break;
		}
		return this.mockedVlc;
	}

	@Override
	public VistaLinkConnection getAppProxyConnection(String siteId, String appProxyName)
			throws InstitutionMapNotInitializedException,
				   InstitutionMappingNotFoundException, NamingException,
				   ResourceException
	{
		// Uses the same codes and messages as getConnection; siteId and appProxyName are ignored.
		switch (this.connectionFailCondition)
		{
			case NAMING_EXCEPTION:
				throw new NamingException("NAMES!");
			case RESOURCE_EXCEPTION:
				throw new ResourceException("RESOURCE!");
			case INST_MAP_NOT_INIT_EXCEPTION:
				throw new InstitutionMapNotInitializedException("Institutional Malfunction!");
			case INST_MAP_NOT_FOUND_EXCEPTION:
				throw new InstitutionMappingNotFoundException("Institutional Map Missing.");
			default:
				break;
		}
		return this.mockedVlc;
	}

	public RpcRequest getMockedReq()
	{
		return mockedReq;
	}

	public RpcResponse getMockedResp()
	{
		return mockedResp;
	}

	/**
	 * getRpcRequest reads this field, so a replacement here is what callers of getRpcRequest
	 * receive.
	 */
	public void setMockedReq(RpcRequest mockedReq)
	{
		this.mockedReq = mockedReq;
	}

	public void setMockedResp(RpcResponse mockedResp)
	{
		this.mockedResp = mockedResp;
	}
	
	public void setConnectionFailCondition(int connectionFailCondition)
	{
		this.connectionFailCondition = connectionFailCondition;
	}

	public VistaLinkConnection getMockedVlc()
	{
		return mockedVlc;
	}

	/**
	 * Both connection methods return this field when no failure code is set, so a replacement
	 * takes effect for both.
	 */
	public void setMockedVlc(VistaLinkConnection mockedVlc)
	{
		this.mockedVlc = mockedVlc;
	}
	

}
