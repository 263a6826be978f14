package gov.va.med.mbac.vlh.impl;

import gov.va.med.mbac.vlh.common.IVistaLinkHelper;
import gov.va.med.vistalink.adapter.cci.VistaLinkAppProxyConnectionSpec;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnection;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnectionFactory;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnectionSpec;
import gov.va.med.vistalink.adapter.cci.VistaLinkDuzConnectionSpec;
import gov.va.med.vistalink.institution.InstitutionMapNotInitializedException;
import gov.va.med.vistalink.institution.InstitutionMappingDelegate;
import gov.va.med.vistalink.institution.InstitutionMappingNotFoundException;
import gov.va.med.vistalink.rpc.RpcRequest;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionSpec;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Matchers;
import org.mockito.Mockito;
import org.powermock.api.mockito.PowerMockito;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.junit4.PowerMockRunner;
import org.springframework.beans.BeansException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@RunWith(PowerMockRunner.class)
@PrepareForTest({InstitutionMappingDelegate.class, VistaLinkDuzConnectionSpec.class, VistaLinkHelper.class})
public class VistaLinkHelperTest {

	// Same value as the local siteId used by the getConnection tests. The delegate and constructor
	// stubs match their arguments by equals, so the call under test must pass this exact string.
	private static final String SITE_ID = "500";

	// getRpcContext() on every request handed out by the helper must equal this string exactly.
	// Changing the request's context means changing this constant too.
	private static final String RPC_CONTEXT = "ORWS WEB SERVICES";
	
	// Passed unchanged as the application proxy name. The VistaLinkAppProxyConnectionSpec
	// constructor stub matches on (SITE_ID, APP_PROXY_NAME) in that order.
	private static final String APP_PROXY_NAME = "CHAMPVAPAY,APPLICATION PROXY";
	
	// Built in setUp and closed in tearDown for every test, so the beans it creates are new for
	// each test. Stubbing placed on mockedInitialContext therefore does not carry from one test
	// into the next.
	private ClassPathXmlApplicationContext context = null;
	
	@Before
	public void setUp() {
		// Loaded from the classpath root. If the file is missing or a definition fails, every test
		// here fails in setUp.
		context = new ClassPathXmlApplicationContext("/vlhTestBeans.xml");
	}
	
	@After
	public void tearDown() {
		
		// Closes only the shared context; a test that opens its own context closes that one
		// itself.
		context.close();
	}
	
	@Test
	public final void testVistaLinkHelperInjection() {
		
		// The cast already requires the bean to be a VistaLinkHelper. A bean of another type ends
		// the test with ClassCastException here, before the instanceof assertion below runs.
		IVistaLinkHelper vistaLinkHelper = (VistaLinkHelper) context.getBean("vistaLinkHelper");
		
	    // Test the VistaLinkHelper.
		Assert.
		 assertNotNull("vistaLinkHelper failed to instantiate.", vistaLinkHelper);
		Assert.
		 assertTrue("vistaLinkHelper instance of VistaLinkHelper.", vistaLinkHelper instanceof VistaLinkHelper);
		
		// Test the RpcRequest.
		RpcRequest rpcRequest = vistaLinkHelper.getRpcRequest();
		Assert.
		 assertNotNull("rpcRequest failed to instantiate.", rpcRequest);
		Assert.
		 assertTrue("rpcRequest instance of RpcRequest.", rpcRequest instanceof RpcRequest);
		Assert.
		 assertEquals(RPC_CONTEXT, rpcRequest.getRpcContext());
		// Requests from the helper must not be set for XML responses.
		Assert.
		 assertFalse(rpcRequest.isXmlResponse());
	}
	
	@Test
	public final void testRpcRequestInjection() {
		
		IVistaLinkHelper vistaLinkHelper = (VistaLinkHelper) context.getBean("vistaLinkHelper");
		
		// Test the RpcRequest.
		RpcRequest rpcRequest = vistaLinkHelper.getRpcRequest();
		Assert.
		 assertNotNull("rpcRequest failed to instantiate.", rpcRequest);
		Assert.
		 assertTrue("rpcRequest instance of RpcRequest.", rpcRequest instanceof RpcRequest);
		Assert.
		 assertEquals(RPC_CONTEXT, rpcRequest.getRpcContext());
		Assert.
		 assertFalse(rpcRequest.isXmlResponse());
	}
	
	// Uses getRpcRequest twice on one helper to show that each call hands out a request of its
	// own.
	@Test
	public final void testThatGetRpcRequestReturnsNewInstanceEachCall() {
		
		IVistaLinkHelper vistaLinkHelper = (VistaLinkHelper) context.getBean("vistaLinkHelper");
		
		// Test that each subsequent call to getRpcRequest() returns a NEW instance of RpcRequest and therefore supports
		// prototype scope.
		RpcRequest rpcRequest0 = vistaLinkHelper.getRpcRequest();
		Assert.
		 assertNotNull("rpcRequest failed to instantiate.", rpcRequest0);
		RpcRequest rpcRequest1 = vistaLinkHelper.getRpcRequest();
		Assert.
		 assertNotNull("rpcRequest failed to instantiate.", rpcRequest1);
		// Identity is compared, not equals. Two equal but separate requests pass; one shared
		// request fails.
		Assert.
		 assertFalse(rpcRequest0 == rpcRequest1);
	}
	
	// The helper bean itself must still load from the reduced definitions. The expected failure
	// comes from getRpcRequest, which has to ask Spring for the rpcRequest bean by name at call
	// time.
	@Test
	public final void testGetRpcRequestThrowsBeansException() {
		
		// A second context built from definitions that lack an rpcRequest bean. tearDown closes
		// only the shared context, so this one is closed in the finally below.
		ClassPathXmlApplicationContext localContext = new ClassPathXmlApplicationContext("/vlhTestBeansNoReq.xml");
		
		try {
			
			IVistaLinkHelper vistaLinkHelper = (VistaLinkHelper) localContext.getBean("vistaLinkHelper");
			
			// Test that if there is no rpcRequest bean defined, getRpcRequest throws BeansException.
			RpcRequest rpcRequest = vistaLinkHelper.getRpcRequest();
			Assert.
			 assertNotNull("rpcRequest failed to instantiate.", rpcRequest);
		}
		catch (BeansException be) {
			// Compares the full message Spring gives for an unknown bean name, so this assertion
			// depends on that exact wording.
			Assert.
			 assertEquals("No bean named 'rpcRequest' is defined", be.getMessage());
		}
		finally {
			
			// Runs whether or not getRpcRequest threw, so the extra context never outlives the
			// test.
			localContext.close();
		}
	}
	
	// **** TEST THE getConnection() METHODS. ****
	
	@Test
	public void verifyThatGetConnectionReturnsVistaLinkConnection() {
		final String siteId = "500";
		final String duz = "983";
		
		// The stubs form a chain. The delegate maps siteId to "vlj/mydev500", the lookup of that
		// name on the mocked InitialContext yields the mocked factory, and the factory yields
		// mockedConnection. Both names must be the same string, because an unstubbed lookup on a
		// Mockito mock returns null.
		try {
			
			// Set up the Mocks for the VistaLinkConnection
			VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
			
			// Set up the Mock VistaLinkConnectionFactory.
			VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
			
			// Stub the getConnection(ConnectionSpec) call to return a user connection.
			Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
			
			// Set up the Mock InitialContext.
			InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

			// Stuff the VLCF mock in the IC mock.
			Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
			
			// Set up the VistaLinkHelper...this will use the stuffed initial context and will return the VLCF contained therein (the mock).
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			
			// Mock the InstitutionMappingDelegate get jndi conn name call...returning "vlj/mydev500"
			PowerMockito.mockStatic(InstitutionMappingDelegate.class);
			// mockStatic replaces every static method of InstitutionMappingDelegate for this test.
			// Only the call with this siteId returns a name; any other argument gets null.
			Mockito.
			 when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
			
			// Get the connection from the VistaLinkHelper (under test).
			VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
			
			Assert.
			 assertNotNull("connection not obtained.", vlc);
			
			// Verify we get a mocked connection.
			Assert.
			 assertEquals(mockedConnection, vlc);
		}
		catch (NamingException e) {
			// Any checked exception from the helper fails this test, and the exception's own
			// message becomes the failure text.
			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {
			Assert.fail(e.getMessage());
		}

	}
	
	@Test
	public void testThatGetConnectionThrowsResourceExceptionWhenSiteIdEqualsNull() {
		
		try {
			// This is the plain helper bean with no mocks. The test expects the null siteId to be
			// rejected before any institution mapping or JNDI lookup is tried, since any other
			// exception type fails the test.
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			vlh.getConnection(null, "777");
		}
		catch (NamingException e) {
			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {
			// Matched exactly. Null and empty siteId must both produce this wording.
			Assert.
			 assertEquals("VistA Site not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testThatGetConnectionThrowsResourceExceptionWhenSiteIdEqualsEmptyString() {
		
		try {
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			// An empty siteId is treated the same as null: same exception type and same message.
			vlh.getConnection("", "777");
		}
		catch (NamingException e) {
			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {
			Assert.
			 assertEquals("VistA Site not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testThatGetConnectionThrowsResourceExceptionWhenDuzEqualsNull() {
		
		try {
			// siteId is valid here, so the rejection has to come from the duz check.
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			vlh.getConnection("500", null);
		}
		catch (NamingException e) {
			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {
			// A missing user gets its own message, distinct from the site message.
			Assert.
			 assertEquals("User not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testThatGetConnectionThrowsResourceExceptionWhenDuzEqualsEmptyString() {
		
		try {
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			// An empty duz is treated the same as null.
			vlh.getConnection("500", "");
		}
		catch (NamingException e) {
			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {
			Assert.
			 assertEquals("User not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {
			Assert.fail(e.getMessage());
		}
	}
		
	@Test
	public void verifyThatNewVistaLinkConnectionSpecIsCalledFromGetConnection() {
		final String siteId = "500";
		final String duz = "983";
		
		// Besides the usual chain, this test intercepts new InitialContext() and new
		// VistaLinkDuzConnectionSpec(siteId, duz). The constructor stub matches its arguments by
		// equals, so the helper must pass siteId first and duz second.
		try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
            
            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);

            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
		    // need to stub out the new VistaLinkDuzConnectionSpec() which is created in the getConnection...
		    VistaLinkDuzConnectionSpec mockedConnSpec = Mockito.mock(VistaLinkDuzConnectionSpec.class);
		    // ...and return it from a new.
		    PowerMockito.whenNew(VistaLinkDuzConnectionSpec.class).withArguments(siteId, duz).thenReturn(mockedConnSpec);
		    
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            // Stubbed after the constructor stubs. Only the requirement that every stub is in
            // place before getConnection runs matters; the order among them does not.
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
            
            // Set up the VistaLinkHelper...
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            
            // Get the connection from the VistaLinkHelper.
            VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
            
            // The connection is still non-null with a mocked spec, because the factory stub
            // accepts any spec argument. The verifyNew below then requires exactly one such
            // construction per call.
            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // verify that a new VistaLinkDuzConnectionSpec was called exactly once.
            PowerMockito.
             verifyNew(VistaLinkDuzConnectionSpec.class, Mockito.times(1)).withArguments(siteId, duz);
		}
		catch (NamingException e) {
			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {
			Assert.fail(e.getMessage());
		}
		catch (Exception e) {
			// This catch must stay last. NamingException, ResourceException and the other caught
			// types are subclasses of Exception, and Java rejects a subclass catch placed after
			// its superclass. It is also needed because
			// PowerMockito.whenNew(...).withNoArguments() and withArguments(...) declare
			// Exception.
			Assert.fail(e.getMessage());
		}
	}
	
	@Test 
	public void verifyThatInstitutionMappingDelegateGetJndiConnectorNameForInstitutionIsCalledFromGetConnection() {
		final String siteId = "500";
		final String duz = "983";
		
        // Checks that the helper asks the delegate for the JNDI name exactly once per
        // getConnection call.
        try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);

            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
            
            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
            // Get the VLH under test.
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            Assert.
             assertNotNull("vlh failed to instantiate.", vlh);
            
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            // Stubbed after the helper bean is fetched. It only has to be active when
            // getConnection runs.
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
            
            // Get the connection from the VistaLinkHelper (under test).
            VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
            
            // Verify that getJndiConnectorNameForInstitution was called exactly once.
            PowerMockito.verifyStatic(InstitutionMappingDelegate.class, Mockito.times(1));
            // Directly after verifyStatic, this call states the expected invocation rather than
            // making a new one. Passing a different site id here would check for a call the helper
            // never made.
            InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId);

            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // Verify we get a mocked connection.
            Assert.
             assertEquals(mockedConnection, vlc);
        }
        catch (NamingException e) {
            Assert.fail(e.getMessage());
        }
        catch (ResourceException e) {
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMapNotInitializedException e) {
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMappingNotFoundException e) {
            Assert.fail(e.getMessage());
        }
        catch (Exception e) {
        	Assert.fail(e.getMessage());
        }
      }

	@Test 
	public void verifyThatInitialContextLookupIsCalledFromGetConnection() {
		final String siteId = "500";
		final String duz = "983";
		
        // The factory is stubbed with when(...).thenReturn. The lookup is then verified with
        // times(1), so looking the name up more than once per getConnection call fails this test.
        try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);

            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);

            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
            
            // Get the VLH under test.
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            Assert.
             assertNotNull("vlh failed to instantiate.", vlh);
            
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
            
            // Get the connection from the VistaLinkHelper (under test).
            VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
            
            // Verify that the lookup of "vlj/mydev500" was called exactly once.
            Mockito.verify(mockedIc, Mockito.times(1)).lookup("vlj/mydev500");

            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // Verify we get a mocked connection.
            Assert.
             assertEquals(mockedConnection, vlc);
        }
        catch (NamingException e) {
        	
        	Assert.fail(e.getMessage());
        }
        catch (ResourceException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMapNotInitializedException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMappingNotFoundException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (Exception e) {
        	
        	Assert.fail(e.getMessage());
        }
      }

	@Test 
	public void verifyThatVistaLinkConnectionFactoryGetConnectionIsCalledFromGetConnection() {
		final String siteId = "500";
		final String duz = "983";
		
        // times(1) on the factory means a single getConnection call on the factory for one call to
        // the helper.
        try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);

            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
                        
            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
            
            // Get the VLH under test.
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            // The factory verify is placed before the return-value checks. A second factory call
            // fails the test even if the right connection comes back.
            Assert.
             assertNotNull("vlh failed to instantiate.", vlh);
            
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
            
            // Get the connection from the VistaLinkHelper (under test).
            VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
            
            // getConnection() should be called once.
            Mockito.
             verify(mockedVLcf, Mockito.times(1)).getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class));

            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // Verify we get a mocked connection.
            Assert.
             assertEquals(mockedConnection, vlc);
        }
        catch (NamingException e) {
        	
        	Assert.fail(e.getMessage());
        }
        catch (ResourceException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMapNotInitializedException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMappingNotFoundException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (Exception e) {
        	
        	Assert.fail(e.getMessage());
        }
      }
	
	@Test
	 public void verifyThatGetConnectionRethrowsInstitutionMapNotInitialized() {
	  final String siteId = "500";
	  final String duz = "983";
	  
	  // Here the delegate stub throws instead of returning a name, so neither the lookup nor the
	  // factory is reached. The factory and lookup stubs only keep the setup the same as the
	  // passing case.
	  try {
	   // Set up the Mocks for the VistaLinkConnection
	   VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
	   
	   // Set up the Mock VistaLinkConnectionFactory.
		VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to return a user connection.
	   Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Stuff the VLCF mock in the IC mock.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
		   
		   // Get the VLH under test.
		   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
		   Assert.
		    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId))
	    .thenThrow(new InstitutionMapNotInitializedException("NO MAP, GOOGLE!"));
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (ResourceException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   // Comparing the stubbed message shows the caller gets the same exception the delegate
	   // threw, not a wrapped one.
	   Assert.assertEquals("NO MAP, GOOGLE!", e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }
	
	
	@Test
	 public void verifyThatGetConnectionRethrowsInstitutionMappingNotFound() {
	  final String siteId = "500";
	  final String duz = "983";
	  
	  // Same shape as the test above, but with the delegate's mapping-not-found exception.
	  try {
	   // Set up the Mocks for the VistaLinkConnection
	   VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
	   
	   // Set up the Mock VistaLinkConnectionFactory.
	   VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to return a user connection.
	   Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Stuff the VLCF mock in the IC mock.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
	   
	   // Get the VLH under test.
	   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
	   Assert.
	    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId))
	    .thenThrow(new InstitutionMappingNotFoundException("WHERE'S THE MAP, GOOGLE!"));
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (ResourceException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   // Matching the stubbed text shows the exception reached the caller without being wrapped.
	   Assert.assertEquals("WHERE'S THE MAP, GOOGLE!", e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }

	
	@Test
	 public void verifyThatGetConnectionRethrowsNamingException() {
	  final String siteId = "500";
	  final String duz = "983";
	  
	  // The lookup itself throws, so the factory stub is never reached. The NamingException must
	  // leave getConnection as thrown.
	  try {
	   // Set up the Mocks for the VistaLinkConnection
	   VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
	   
	   // Set up the Mock VistaLinkConnectionFactory.
	   VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to return a user connection.
	   Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Make the lookup on the IC mock throw a NamingException.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenThrow(new NamingException("Rational Jazz is NOT!"));
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
	   
	   // Get the VLH under test.
	   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
	   Assert.
	    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
	   
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   // The message identifies this as the stubbed lookup failure and not some other
	   // NamingException.
	   Assert.assertEquals("Rational Jazz is NOT!", e.getMessage());
	  }
	  catch (ResourceException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }

	
	@Test public void verifyThatGetConnectionRethrowsResourceException() {
	  final String siteId = "500";
	  final String duz = "983";
	  
	  // No connection mock is set up because the factory throws. The ResourceException it throws
	  // must pass through getConnection unchanged.
	  try {
	   
	   // Set up the Mock VistaLinkConnectionFactory.
	   VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to throw a ResourceException.
	    Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenThrow(new ResourceException("Team Concert != Agile"));
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Stuff the VLCF mock in the IC mock.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
	   
	   // Get the VLH under test.
	   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
	   Assert.
	    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
	   
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getConnection(siteId, duz);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (ResourceException e) {
	   // ResourceException is also the type thrown for missing arguments. Matching the stubbed
	   // message tells this case apart from the site and user checks.
	   Assert.assertEquals("Team Concert != Agile", e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }
	
	
	// **** TEST THE getAppProxyConnection() METHODS. ****
	
	@Test
	public void verifyThatGetAppProxyConnectionReturnsVistaLinkConnection() {
		// getAppProxyConnection uses the same delegate, lookup and factory chain as getConnection.
		// Only the spec handed to the factory differs.
		final String siteId = "500";
		
		try {
			
			// Set up the Mocks for the VistaLinkConnection
			VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
			
			// Set up the Mock VistaLinkConnectionFactory.
			VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
			
			// Stub the getConnection(ConnectionSpec) call to return the mocked connection.
			Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
			
			// Set up the Mock InitialContext.
			InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

			// Stuff the VLCF mock in the IC mock.
	        Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
			
			// Set up the VistaLinkHelper...this will use the stuffed initial context and will return the VLCF contained therein (the mock).
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			
			// Mock the InstitutionMappingDelegate get jndi conn name call...returning "vlj/mydev500"
			PowerMockito.mockStatic(InstitutionMappingDelegate.class);
			Mockito.
			 when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId)).thenReturn("vlj/mydev500");
			
			// Get the connection from the VistaLinkHelper (under test).
			VistaLinkConnection vlc = vlh.getAppProxyConnection(siteId, APP_PROXY_NAME); 
			
			Assert.
			 assertNotNull("connection not obtained.", vlc);
			
			// Verify we get a mocked connection.
			Assert.
			 assertEquals(mockedConnection, vlc);
		}
		catch (NamingException e) {

			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {

			Assert.fail(e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {

			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {

			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testThatGetAppProxyConnectionThrowsResourceExceptionWhenSiteIdEqualsNull() {
		
		try {
			// Plain helper bean with no mocks. A null siteId is rejected with the site message
			// even though the proxy name is valid.
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			vlh.getAppProxyConnection(null, "CHAMPVAPAY,APPLICATION PROXY");
		}
		catch (NamingException e) {

			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {

			// Same wording as the getConnection site check.
			Assert.
			 assertEquals("VistA Site not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {

			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testThatGetAppProxyConnectionThrowsResourceExceptionWhenSiteIdEqualsEmptyString() {
		
		try {
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			// An empty siteId is treated the same as null.
			vlh.getAppProxyConnection("", "CHAMPVAPAY,APPLICATION PROXY");
		}
		catch (NamingException e) {

			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {

			Assert.
			 assertEquals("VistA Site not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {

			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {

			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testThatGetAppProxyConnectionThrowsResourceExceptionWhenAppProxyNameEqualsNull() {
		
		try {
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			// siteId is valid here, so the rejection has to come from the proxy name check.
			vlh.getAppProxyConnection("500", null);
		}
		catch (NamingException e) {

			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {

			// A missing proxy name gets its own message, separate from the site and user messages.
			Assert.
			 assertEquals("Application Proxy not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {

			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {

			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testThatGetAppProxyConnectionThrowsResourceExceptionWhenAppProxyNameEqualsEmptyString() {
		
		try {
			IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("vistaLinkHelper");
			Assert.
			 assertNotNull("vlh failed to instantiate.", vlh);
			// An empty proxy name is treated the same as null.
			vlh.getAppProxyConnection("500", "");
		}
		catch (NamingException e) {

			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {

			Assert.
			 assertEquals("Application Proxy not identified", e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {

			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {

			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void verifyThatNewVistaLinkConnectionSpecIsCalledFromGetAppProxyConnection() {
		// Intercepts new VistaLinkAppProxyConnectionSpec(SITE_ID, APP_PROXY_NAME). The stub
		// matches by equals in that argument order, and verifyNew below requires exactly one
		// construction per call.
		try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
            
            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);

            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
		    // need to stub out the new VistaLinkAppProxyConnectionSpec() which is created in the getAppProxyConnection...
		    VistaLinkAppProxyConnectionSpec mockedConnSpec = Mockito.mock(VistaLinkAppProxyConnectionSpec.class);
		    // ...and return it from a new.
		    PowerMockito.whenNew(VistaLinkAppProxyConnectionSpec.class).withArguments(SITE_ID, APP_PROXY_NAME).thenReturn(mockedConnSpec);
		    
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID)).thenReturn("vlj/mydev500");
            
            // Set up the VistaLinkHelper...
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            
            // Get the connection from the VistaLinkHelper.
            VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
            
            // Non-null despite the mocked spec, because the factory stub matches any argument.
            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // verify that a new VistaLinkAppProxyConnectionSpec was called exactly once.
            PowerMockito.
             verifyNew(VistaLinkAppProxyConnectionSpec.class, Mockito.times(1)).withArguments(SITE_ID, APP_PROXY_NAME);
		}
		catch (NamingException e) {
			Assert.fail(e.getMessage());
		}
		catch (ResourceException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMapNotInitializedException e) {
			Assert.fail(e.getMessage());
		}
		catch (InstitutionMappingNotFoundException e) {
			Assert.fail(e.getMessage());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test 
	public void verifyThatInstitutionMappingDelegateGetJndiConnectorNameForInstitutionIsCalledFromGetAppProxyConnection() {
		
        // Checks that getAppProxyConnection asks the delegate for the JNDI name exactly once.
        try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);

            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
            
            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
            // Get the VLH under test.
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            Assert.
             assertNotNull("vlh failed to instantiate.", vlh);
            
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID)).thenReturn("vlj/mydev500");
            
            // Get the connection from the VistaLinkHelper (under test).
            VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
            
            // Verify that getJndiConnectorNameForInstitution was called exactly once.
            PowerMockito.verifyStatic(InstitutionMappingDelegate.class, Mockito.times(1));
            InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID);

            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // Verify we get a mocked connection.
            Assert.
             assertEquals(mockedConnection, vlc);
        }
        catch (NamingException e) {
            Assert.fail(e.getMessage());
        }
        catch (ResourceException e) {
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMapNotInitializedException e) {
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMappingNotFoundException e) {
            Assert.fail(e.getMessage());
        }
        catch (Exception e) {
        	Assert.fail(e.getMessage());
        }
      }

	@Test 
	public void verifyThatInitialContextLookupIsCalledFromGetAppProxyConnection() {
		
        // The lookup must happen exactly once per getAppProxyConnection call.
        try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);

            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);

            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
            
            // Get the VLH under test.
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            Assert.
             assertNotNull("vlh failed to instantiate.", vlh);
            
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID)).thenReturn("vlj/mydev500");
            
            // Get the connection from the VistaLinkHelper (under test).
            VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
            
            // Verify that the lookup of "vlj/mydev500" was called exactly once.
            Mockito.verify(mockedIc, Mockito.times(1)).lookup("vlj/mydev500");

            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // Verify we get a mocked connection.
            Assert.
             assertEquals(mockedConnection, vlc);
        }
        catch (NamingException e) {
        	
        	Assert.fail(e.getMessage());
        }
        catch (ResourceException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMapNotInitializedException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMappingNotFoundException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (Exception e) {
        	
        	Assert.fail(e.getMessage());
        }
      }

	@Test 
	public void verifyThatVistaLinkConnectionFactoryGetConnectionIsCalledFromGetAppProxyConnection() {
		
        // The stub matches with any(VistaLinkAppProxyConnectionSpec.class) and the verify below
        // matches with any(VistaLinkConnectionSpec.class). From Mockito 2 on, Matchers.any(Class)
        // checks the type and does not match null. The helper passes a
        // VistaLinkAppProxyConnectionSpec, which is a VistaLinkConnectionSpec, so both lines match
        // the same single call, and the casts to ConnectionSpec only choose the
        // getConnection(ConnectionSpec) overload.
        try {
            // Set up the Mocks for the VistaLinkConnection
            VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
            
            // Set up the Mock VistaLinkConnectionFactory.
            VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
            
            // Stub the getConnection(ConnectionSpec) call to return a user connection.
            Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkAppProxyConnectionSpec.class))).thenReturn(mockedConnection);

            // Set up the Mock InitialContext.
            InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");

            // Stuff the VLCF mock in the IC mock.
            Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
                        
            //need to stub the new InitialContext().
            //we can set it up so new InitialContext() returns mockedIc.
            PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
            
            // Get the VLH under test.
            IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
            Assert.
             assertNotNull("vlh failed to instantiate.", vlh);
            
            // Mock the static call on the InstitutionMappingDelegate.
            PowerMockito.mockStatic(InstitutionMappingDelegate.class);
            Mockito.
             when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID)).thenReturn("vlj/mydev500");
            
            // Get the connection from the VistaLinkHelper (under test).
            VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
            
            // getConnection() should be called once.
            Mockito.
             verify(mockedVLcf, Mockito.times(1)).getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class));

            Assert.
             assertNotNull("connection not obtained.", vlc);
            
            // Verify we get a mocked connection.
            Assert.
             assertEquals(mockedConnection, vlc);
        }
        catch (NamingException e) {
        	
        	Assert.fail(e.getMessage());
        }
        catch (ResourceException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMapNotInitializedException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (InstitutionMappingNotFoundException e) {
        	
            Assert.fail(e.getMessage());
        }
        catch (Exception e) {
        	
        	Assert.fail(e.getMessage());
        }
      }
	
	@Test
	 public void verifyThatGetAppProxyConnectionRethrowsInstitutionMapNotInitialized() {
	  
	  // The delegate throws, so no lookup or factory call is reached. The exception must reach the
	  // caller unchanged.
	  try {
	   // Set up the Mocks for the VistaLinkConnection
	   VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
	   
	   // Set up the Mock VistaLinkConnectionFactory.
		VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to return a user connection.
	   Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkConnectionSpec.class))).thenReturn(mockedConnection);
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Stuff the VLCF mock in the IC mock.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
		   
		   // Get the VLH under test.
		   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
		   Assert.
		    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID))
	    .thenThrow(new InstitutionMapNotInitializedException("NO MAP, GOOGLE!"));
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (ResourceException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   // Matching the stubbed message shows no wrapping took place.
	   Assert.assertEquals("NO MAP, GOOGLE!", e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }
	
	
	@Test
	 public void verifyThatGetAppProxyConnectionRethrowsInstitutionMappingNotFound() {
	  
	  // Same as above for the mapping-not-found exception. The factory stub is never reached.
	  try {
	   // Set up the Mocks for the VistaLinkConnection
	   VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
	   
	   // Set up the Mock VistaLinkConnectionFactory.
	   VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to return a user connection.
	   Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkAppProxyConnectionSpec.class))).thenReturn(mockedConnection);
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Stuff the VLCF mock in the IC mock.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
	   
	   // Get the VLH under test.
	   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
	   Assert.
	    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID))
	    .thenThrow(new InstitutionMappingNotFoundException("WHERE'S THE MAP, GOOGLE!"));
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (ResourceException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   Assert.assertEquals("WHERE'S THE MAP, GOOGLE!", e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }

	
	@Test
	 public void verifyThatGetAppProxyConnectionRethrowsNamingException() {
	  
	  // The lookup throws, so the factory stub is never used. The NamingException must come out of
	  // getAppProxyConnection as thrown.
	  try {
	   // Set up the Mocks for the VistaLinkConnection
	   VistaLinkConnection mockedConnection = Mockito.mock(VistaLinkConnection.class);
	   
	   // Set up the Mock VistaLinkConnectionFactory.
	   VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to return a user connection.
	   Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkAppProxyConnectionSpec.class))).thenReturn(mockedConnection);
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Make the lookup on the IC mock throw a NamingException.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenThrow(new NamingException("Rational Jazz is NOT!"));
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
	   
	   // Get the VLH under test.
	   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
	   Assert.
	    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID)).thenReturn("vlj/mydev500");
	   
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   Assert.assertEquals("Rational Jazz is NOT!", e.getMessage());
	  }
	  catch (ResourceException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }

	
	@Test public void verifyThatGetAppProxyConnectionRethrowsResourceException() {
	  
	  // The factory throws, so no connection mock is needed.
	  try {
	   
	   // Set up the Mock VistaLinkConnectionFactory.
	   VistaLinkConnectionFactory mockedVLcf = Mockito.mock(VistaLinkConnectionFactory.class);
	   
	   // Stub the getConnection(ConnectionSpec) call to throw a ResourceException.
	    Mockito.when(mockedVLcf.getConnection((ConnectionSpec) Matchers.any(VistaLinkAppProxyConnectionSpec.class))).thenThrow(new ResourceException("Team Concert != Agile"));
	   
	   // Set up the Mock InitialContext.
	   InitialContext mockedIc = (InitialContext) context.getBean("mockedInitialContext");
	   
	   // Stuff the VLCF mock in the IC mock.
	   Mockito.when(mockedIc.lookup("vlj/mydev500")).thenReturn(mockedVLcf);
	   
	   //need to stub the new InitialContext().
	   //we can set it up so new InitialContext() returns mockedIc.
	   PowerMockito.whenNew(InitialContext.class).withNoArguments().thenReturn(mockedIc);
	   
	   // Get the VLH under test.
	   IVistaLinkHelper vlh = (VistaLinkHelper) context.getBean("testVistaLinkHelper");
	   Assert.
	    assertNotNull("vlh failed to instantiate.", vlh);
	   
	   // Mock the static call on the InstitutionMappingDelegate.
	   PowerMockito.mockStatic(InstitutionMappingDelegate.class);
	   Mockito
	    .when(InstitutionMappingDelegate.getJndiConnectorNameForInstitution(SITE_ID)).thenReturn("vlj/mydev500");
	   
	   
	   // Get the connection from the VistaLinkHelper (under test).
	   VistaLinkConnection vlc = vlh.getAppProxyConnection(SITE_ID, APP_PROXY_NAME);
	   
	   Assert.
	    assertNotNull("connection not obtained.", vlc);
	  }
	  catch (NamingException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (ResourceException e) {
	   // The stubbed text separates this from the ResourceExceptions thrown for missing site or
	   // proxy name.
	   Assert.assertEquals("Team Concert != Agile", e.getMessage());
	  }
	  catch (InstitutionMapNotInitializedException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (InstitutionMappingNotFoundException e) {
	   Assert.fail(e.getMessage());
	  }
	  catch (Exception e) {
	   Assert.fail(e.getMessage());
	  }
	 }


}
