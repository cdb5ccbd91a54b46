package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.core.utilities.ThreadLocalVariable;
import com.lorvemex.core.web.authentication.annotations.ClientIdentity;

import java.io.IOException;
import java.util.List;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

/**
 * This class will get any ThreadLocal data stored in the request object
 * that is sent by the identity server.
 *
 */
@Provider
@ClientIdentity
@Produces( { "application/typed+json",
             "application/entity+json",
             "application/class+json",
             MediaType.APPLICATION_JSON } )
@Priority( Priorities.AUTHENTICATION )
public class ClientIdentityFilter implements ContainerRequestFilter {

    /** Defines where the device ID client claim is located in the container request. */
    public static final String DEVICE_ID_HEADER   = "lorvemex-device-id";
    /** Defines where the location ID client claim is located in the container request. */
    public static final String LOCATION_ID_HEADER = "lorvemex-location-id";
    /** Defines where the user ID client claim is located in the container request. */
    public static final String USER_ID_HEADER     = "lorvemex-user-id";

    // There is one value per thread, shared by every instance of this filter. The getters see only
    // what was stored on the calling thread.
    private static ThreadLocal<String> clientDeviceId =
            new ThreadLocalVariable();

    private static ThreadLocal<String> clientLocationId =
            new ThreadLocalVariable();

    private static ThreadLocal<String> clientUserId =
            new ThreadLocalVariable();

    // The three headers are independent, and any subset may be sent. Each ID is stored only when
    // its header is present. When it is absent, this filter leaves the thread's earlier value
    // untouched.
    @Override
    public void filter( ContainerRequestContext requestContext )
            throws IOException {

        // Get the device id
        List<String> deviceHeader  = requestContext.getHeaders().get( DEVICE_ID_HEADER );
        if ( deviceHeader != null && !deviceHeader.isEmpty() ) {

            // getHeaderString joins repeated headers with commas, so two headers "a" and "b" are
            // stored as "a,b".
            clientDeviceId.set( requestContext.getHeaderString( DEVICE_ID_HEADER ) );
        }

        // Get the location id
        List<String> locationHeader  = requestContext.getHeaders().get( LOCATION_ID_HEADER );
        if ( locationHeader != null && !locationHeader.isEmpty() ) {

            clientLocationId.set( requestContext.getHeaderString( LOCATION_ID_HEADER ) );
        }

        // Get the user id
        List<String> userId  = requestContext.getHeaders().get( USER_ID_HEADER );
        if ( userId != null && !userId.isEmpty() ) {

            clientUserId.set( requestContext.getHeaderString( USER_ID_HEADER ) );
        }
    }

    /**
     * Get the device ID from the current ThreadLocal.
     * @return The device ID in a string format.
     */
    public static String getDeviceId() {

        // This must be called on the thread that ran the filter for the current request.
        return clientDeviceId.get();
    }

    /**
     * Get the location ID from the current ThreadLocal.
     * @return The location ID in a string format.
     */
    public static String getLocationId() {

        return clientLocationId.get();
    }

    /**
     * Get the user ID from the current ThreadLocal.
     * @return The user ID in a string format.
     */
    public static String getUserId() {

        return clientUserId.get();
    }
}
