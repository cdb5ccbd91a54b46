package com.lorvemex.core.packages;

import com.lorvemex.core.application.process.IApplicationProcessDataExpression;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Represents a report provided by a package
 */
@XmlAccessorType(XmlAccessType.FIELD)
//tag::class[]
@XmlType(name = "PackageReport", namespace = "http://www.lorvemex.com/core",
    propOrder = { "reportId", "name", "messageResourceClasses", "processData", 
                  "designFile", "libraryFile", "messageResourceFile"})
@XmlRootElement( name = "packageReport", namespace = "http://www.lorvemex.com/core" )
public class PackageReport extends PackageMenuContribution implements IPackageReport
    {
    //tag::constants[]
    //tag::ENTITY_NAME[]
    public static final String ENTITY_NAME = "packageReport";
    //end::ENTITY_NAME[]
    //tag::ENTITY_QNAME[]
    public static final QName  ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
    //end::ENTITY_QNAME[]
    //tag::MAX_NAME_LENGTH[]
    public static final int MAX_NAME_LENGTH = 50;
    //end::MAX_NAME_LENGTH[]
    //tag::MAX_DESIGN_FILE_LENGTH[]
    public static final int MAX_DESIGN_FILE_LENGTH = 50;
    //end::MAX_DESIGN_FILE_LENGTH[]
    //tag::MAX_LIBRARY_FILE_LENGTH[]
    public static final int MAX_LIBRARY_FILE_LENGTH = 50;
    //end::MAX_LIBRARY_FILE_LENGTH[]
    //tag::MAX_MESSAGE_RESOURCE_FILE_LENGTH[]
    public static final int MAX_MESSAGE_RESOURCE_FILE_LENGTH = 100;
    //end::MAX_MESSAGE_RESOURCE_FILE_LENGTH[]
    //end::constants[]

    private static final long serialVersionUID = 1L;

    // The report id and name share MAX_NAME_LENGTH (50) as their limit.
    private String                 reportId                   = null;
    private String                 name                       = null;
    @XmlElement(name="messageResourceClass", type=MessageResourceElement.class)
    private List<IMessageResourceElement> messageResourceClasses = new ArrayList<IMessageResourceElement>();

    // The "data" list is wrapped and unwrapped by WrappedArrayListAdapter; it stays null until an
    // expression is added.
    @XmlElement(name="data")
    @XmlJavaTypeAdapter(WrappedArrayListAdapter.class)
    private List<IApplicationProcessDataExpression> processData = null;
    private String                 designFile                 = null;
    private String                 libraryFile                = null;
    private String                 messageResourceFile        = null;

    /**
     * @return Returns the reportId.
     */
    //tag::getReportId[]
    @Override
    public String getReportId()
        {
        // Returns "" when unset so callers need no null check.
        return reportId == null ? "" : reportId;
        }
    //end::getReportId[]

    /**
     * @param reportId The reportId to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setReportId[]
    @Required
    @ValidateString( minLength = 1, maxLength = MAX_NAME_LENGTH )
    public void setReportId
        (
        String    reportId
        )
        throws PropertyValidationException
        {
        this.reportId = reportId;
        }
    //end::setReportId[]

     /**
     * @return Returns the name.
     */
    //tag::getName[]
    @Override
    public String getName()
       {
       return name == null ? "" : name;
       }
   //end::getName[]

    /**
     * @param name The name to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setName[]
    @Required
    @ValidateString( minLength = 1, maxLength = MAX_NAME_LENGTH )
    public void setName
      (
      String         name
      )
      throws PropertyValidationException
      {
      this.name = name;
      }
    //end::setName[]

    //tag::setMessageResourceClasses[]
    public void setMessageResourceClasses(List<IMessageResourceElement> messageResourceClasses)
       throws PropertyValidationException
         {
         this.messageResourceClasses = messageResourceClasses;
         }
     //end::setMessageResourceClasses[]

    //tag::getMessageResourceClasses[]
    public List<IMessageResourceElement> getMessageResourceClasses()
       {
       return messageResourceClasses;
       }
   //end::getMessageResourceClasses[]

    /**
     * @return The first data expression, or null if not set
     */
    //tag::getDataExpression[]
    @Override
    public IApplicationProcessDataExpression getDataExpression()
        {
        // Gives the first expression only, and null both when the list is absent and when it is
        // empty.
        return processData != null && processData.size() > 0 ? processData.get( 0 ) : null;
        }
    //end::getDataExpression[]

    /**
     * @return The data expression(s)
     */
    //tag::getDataExpressions[]
    @Override
    public IApplicationProcessDataExpression[] getDataExpressions()
        {
        // An absent list yields an empty array rather than null.
        if( processData == null )
            {
            return new IApplicationProcessDataExpression[ 0 ];
            }
        // Returns a copy, so changing the array does not touch the stored list.
        return processData.toArray( new IApplicationProcessDataExpression[ 0 ] );
        }
    //end::getDataExpressions[]

    /**
     * Adds a single data expression
     * 
     * @param expression The expression
     * 
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::addDataExpression[]
    public void addDataExpression
        (
            IApplicationProcessDataExpression expression
        )
        throws PropertyValidationException
        {
        // The list is created on first use, so a report with no expressions keeps a null list.
        if( processData == null )
            {
            processData = new ArrayList<IApplicationProcessDataExpression>();
            }
        processData.add( expression );
        }
    //end::addDataExpression[]
    
    /**
     * Removes a single data expression
     * 
     * @param index The index of the expression to remove
     */
    //tag::removeDataExpression[]
    public void removeDataExpression(int index)
        {
        // An out-of-range index still throws IndexOutOfBoundsException; only a missing list is
        // ignored.
        if(processData !=null)
        processData.remove(index);   
        }
    //end::removeDataExpression[]

    /**
     * @param expressions The data expression(s) to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setDataExpressions[]
    public void setDataExpressions
        (
        IApplicationProcessDataExpression[]    expressions
        )
        throws PropertyValidationException
        {
        // Existing expressions are always discarded first; passing null or an empty array leaves
        // the list empty, or still null if it never existed.
        if( processData != null )
            {
            processData.clear();
            }
        if( expressions != null )
            {
            for( IApplicationProcessDataExpression expr : expressions )
                {
                // Goes through addDataExpression so that the list is created if needed; null
                // elements are stored as they are.
                addDataExpression( expr );
                }
            }
        }
    //end::setDataExpressions[]

    /**
     * Sets the design resource file
     * 
     * @param designFile The name of the design file
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setDesignFile[]
    @ValidateString( minLength = 0, maxLength = MAX_DESIGN_FILE_LENGTH )
    public void setDesignFile
        (
        String      designFile
        )
        throws PropertyValidationException
        {
        // The design file name is limited to 50 characters by annotation and may be empty.
        this.designFile = designFile;
        }
    //end::setDesignFile[]

    /**
     * Returns the design resource file name
     * 
     * @return The design file name
     */
    //tag::getDesignFile[]
    @Override
    public String getDesignFile()
        {
        return designFile;
        }
     //end::getDesignFile[]
     
     /**
      * Sets the library resource file
      * 
      * @param libraryFile The name of the library file
      * @throws PropertyValidationException If the property fails validation
      */
     //tag::setLibraryFile[]
     @ValidateString( minLength = 0, maxLength = MAX_LIBRARY_FILE_LENGTH )
     public void setLibraryFile
         (
         String      libraryFile
         )
         throws PropertyValidationException
         {
         this.libraryFile = libraryFile;
         }
     //end::setLibraryFile[]
     
     /**
      * Returns the library resource file name
      *
      * @return The library file name
      */
     //tag::getLibraryFile[]
     @Override
     public String getLibraryFile()
         {
         return libraryFile;
         }
      //end::getLibraryFile[]
      
      /**
       * Sets the message resource file.
       * 
       * @param messageFile The name of the message file.
       * @throws PropertyValidationException If the property fails validation
       */
      //tag::setMessageResourceFile[]
      @ValidateString( minLength = 0, maxLength = MAX_MESSAGE_RESOURCE_FILE_LENGTH )
      public void setMessageResourceFile
          (
          String   messageFile
          )
          throws PropertyValidationException
          {
          // This one allows up to 100 characters, unlike the 50 for the design and library files.
          this.messageResourceFile = messageFile;
          }
      //end::setMessageResourceFile[]
     
      /**
       * Returns the message resource file if any
       *
       * @return The message file name
       */
      //tag::getMessageResourceFile[]
      @Override
      public String getMessageResourceFile()
          {
          return messageResourceFile;
          }
       //end::getMessageResourceFile[]

    /**
    * {@inheritDoc}
    */
    //tag::getEntityQName[]
   @Override
   public QName getEntityQName
       (
       )
       {
       return ENTITY_QNAME;
       }
   //end::getEntityQName[]

   

    }
//end::class[]
