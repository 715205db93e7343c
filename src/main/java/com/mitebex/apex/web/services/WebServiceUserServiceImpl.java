/*
 * Implements WebServiceUserService by passing storage calls to the injected WebServiceUserDAO and
 * getting the organization's admin group from the injected AccessService. createWebServiceUser
 * builds a WebServiceUserImpl in memory, assigned to the organization and to its web service user
 * admin group, and leaves storage to persistWebServiceUser. Bulk delete parses each id and runs
 * the single fetch and delete for it. Request name matching walks the given set in its own
 * iteration order.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.dao.WebServiceUsersPage;
import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.services.LogMessages;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Persist data for WebServiceUser.
 */
public class WebServiceUserServiceImpl extends TelviRoObject implements
      WebServiceUserService
{
   AccessService accessService;
   WebServiceUserDAO webServiceUserDAO;


   @Override
   public WebServiceUsersPage getPageOfWebServiceUsers(
         final Person targetUser, final Organization org,
         SearchCriteria criteria, final String assignable,
         PaginationSettings paginationSettings )
   {
      return getWebServiceUserDAO()
            .getPageOfWebServiceUsers( targetUser, org, criteria, assignable,
                  paginationSettings );
   }


   @Override
   public WebServiceUser createWebServiceUser( Organization org )
   {
      Set<AdministrativeGroup> adminGroups = new TreeSet<AdministrativeGroup>();
      // The cast requires the access service to return a DefaultAdministrativeGroupImpl. The
      // TreeSet orders by natural ordering, so the group must be Comparable, or add throws
      // ClassCastException.
      adminGroups.add( ((DefaultAdministrativeGroupImpl) accessService
            .getWebServiceUserAdminGroup( org )) );

      WebServiceUser wsUser = new WebServiceUserImpl();
      wsUser.setOrganization( org );
      wsUser.setAdministrativeGroups( adminGroups );
      return wsUser;
   }


   @Override
   public void persistWebServiceUser( WebServiceUser webServiceUser )
   {
      getWebServiceUserDAO().persistWebServiceUser( webServiceUser );
   }


   @Override
   public WebServiceUser attachWebServiceUser( WebServiceUser webServiceUser )
   {
      return getWebServiceUserDAO().attachWebServiceUser( webServiceUser );
   }


   @Override
   public WebServiceUser getWebServiceUser( long webServiceUserId )
   {
      return getWebServiceUserDAO().getWebServiceUser( webServiceUserId );
   }


   @Override
   public void deleteWebServiceUser( WebServiceUser webServiceUser )
   {
      getWebServiceUserDAO().deleteWebServiceUser( webServiceUser );
   }


   @Override
   public void deleteWebServiceUsers( List<String> webServiceUserIds )
   {
      for ( String id : webServiceUserIds )
      {
         // Ids are handled in list order, and Long.parseLong throws NumberFormatException on a
         // non-numeric id, which stops the loop at that entry.
         WebServiceUser wsUser = getWebServiceUser( Long.parseLong( id ) );
         // The fetched result is passed to the DAO delete as is, including when no user was found
         // for the id.
         deleteWebServiceUser( wsUser );
      }
   }


   public void setWebServiceUserDAO( WebServiceUserDAO webServiceUserDAO )
   {
      this.webServiceUserDAO = webServiceUserDAO;
   }


   public WebServiceUserDAO getWebServiceUserDAO()
   {
      return webServiceUserDAO;
   }


   public void setAccessService( AccessService dao )
   {
      this.accessService = dao;
   }


   protected AccessService getAccessService()
   {
      return accessService;
   }


   @Override
   public String getWebServiceRequestWithName( String logicalRequestName,
         Set<String> availableWSRequestsNamesOrdered )
   {
      // An empty request name or a null set is rejected with TelviRoInvalidArgumentException
      // carrying the logged INVALID_SEAR_WS_REQUEST text.
      if ( StringUtility.isEmptyString( logicalRequestName )
            || availableWSRequestsNamesOrdered == null )
      {
         throw new TelviRoInvalidArgumentException( logString(
               LogMessages.INVALID_SEAR_WS_REQUEST ) );
      }

      for ( String eachWsRequestName : availableWSRequestsNamesOrdered )
      {
         // The first name that is equal ignoring case wins. For a set that yields "FOO" before
         // "Foo", the name "foo" returns "FOO".
         if ( eachWsRequestName.equalsIgnoreCase( logicalRequestName ) )
         {
            return eachWsRequestName;
         }
      }
      // No match returns null, not an exception, so callers must check for it.
      return null;
   }
}
