/*
 * Deploys an Axis2 service archive as one deployment instruction. execute finds the archive named
 * by the handler's "archive" property. It asks an artefact analyser whether that archive is new,
 * changed or already deployed, uploads it when needed and records the deployment.
 * getDeploymentConfigs picks the upload method: copying into a valid service folder when
 * file-system deployment is enabled, otherwise HTTP login and multipart upload. The URLs and
 * credentials come from core configs, falling back to handler properties. Errors gathered along
 * the way go into a shared StringBuffer that is written to the handler log when the upload fails.
 */
package com.lorvemex.core.deployment.axis2;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.deployment.artefact.DeploymentArtefactState;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefactAnalyser;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * Upload and deploy an axis2 archive (.aar)
 * This handler will normally be executed within a deployment context.
 *
 */
public class Axis2ArchiveDeployer extends DeploymentInstruction implements IDeploymentInstruction {

  private static Logger logger = Logger.getLogger(Axis2ArchiveDeployer.class.getName());

  /** Names of configuration properties */

  //Configuration property name for the base Axis2 URL
  private String propName_Axis2Url = "axis2.url".intern();
  /**
   * Each key is looked up first in the core configs and, only when not found there, in the current
   * handler's properties.
   */
  private String propName_Axis2LoginUrl = "axis2.login.url".intern();
  private String propName_Axis2UploadUrl = "axis2.upload.url".intern();
  private String propName_Axis2User = "axis2.user".intern();
  private String propName_Axis2Password = "axis2.password".intern();
  private String propName_Axis2ServiceFolder = "axis2.serviceFolder".intern();
  private String propName_Axis2DeployThroughFileSystem = "axis2.deployThroughFileSystem".intern();

  /**
   * Form field names for the login POST.
   */
  private final String CONFIG_AXIS2_DEPLOY_PARAM_USER = "userName";
  private final String CONFIG_AXIS2_DEPLOY_PARAM_PASSWORD = "password";
  /**
   * Texts searched for in response bodies; if they appear, login or upload has failed whatever the
   * HTTP status.
   */
  private final String AXIS2_LOGGING_FAILED_MESSAGE = "Invalid auth credentials!";
  private final String AXIS2_UPLOAD_FAILED_MESSAGE = "The following error occurred";

  /**
   * @see com.lorvemex.core.deployment.DeploymentInstruction#execute(com.lorvemex.core.deployment.IPackageDeploymentContext, com.lorvemex.core.deployment.IDeploymentExecutionState)
   */
  @Override
  protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState

      state) throws ExecutorRuntimeException {

    // Without an "archive" property nothing is attempted and the method ends with a failed result.
    String archiveLocation = state.getCurrentHandler().getProperty("archive");
    IDeploymentArtefactAnalyser analyser = null;

    if (archiveLocation != null) {
      Iterator<IFileResource> files = context.getFileResourceIterator(archiveLocation);

      // An empty or null iterator means the archive is missing; that branch also turns retries
      // off.
      if (files != null && files.hasNext()) {
        StringBuffer errors = new StringBuffer();
        IFileResource archiveFile = context.getFileResourceIterator(archiveLocation).next();
        if (archiveFile != null) {
          // Attempt to upload the service:
          String containerDevId = PropertyRegistry.getCoreConfigs().getProperty("Container.DeviceId");
          String clusterNode = PropertyRegistry.getClusterNode();
          // Resolves the method and destination before analysis, because the analyser and the
          // recorded state are both keyed by destination.
          ResolvedAxis2DeploymentConfigs deploymentConfigs = getDeploymentConfigs(state, errors);
          if (analyser == null) {
            analyser = DeploymentArtefactUtils.createDeploymentArtefactAnalyser(
                state, deploymentConfigs.getDestination(), containerDevId, clusterNode);
          }
          DeploymentArtefactState deploymentState = null;
          try {
            // Forced deployment skips analysis and is treated as NOT_ANALYSED, which always leads
            // to an upload.
            if(state.isForceDeployment()){
              deploymentState = DeploymentArtefactState.NOT_ANALYSED;
            }
            else{
              deploymentState = DeploymentArtefactUtils.getState(analyser, archiveLocation, archiveFile, containerDevId, clusterNode,
                  deploymentConfigs.getDestination());
            }
          } catch (PropertyValidationException pve) {
            // A validation failure during analysis fails the instruction before any upload.
            logger.log(Logger.LOG_ERROR,"Context:" + context.getDeploymentContextName() + " " + pve.getMessage());
            return failedResult();
          }

          // New, updated and unanalysed archives are uploaded; deployed ones are skipped with
          // success; deleted or faulty ones fail without an upload.
          switch (deploymentState) {
          case NOT_ANALYSED:
          case NEW:
          case NEW_MULTISOURCE:
          case UPDATE:
          case UPDATE_MULTISOURCE:
            // Need to upload the archive:
            logger.log(Logger.LOG_VITAL_INFORMATION, archiveLocation + " state=" + deploymentState + " action=upload");
            // The archive is recorded only after a successful upload, so a failed upload leaves
            // the stored state unchanged and a later run tries again.
            if (uploadArchive(archiveFile, state, deploymentConfigs, errors)) {
              setHandlerLog(context, state, archiveLocation + " uploaded successfully.");
              // Archive has been successfully uploaded, now record the deployed archive:
              try {
                // If recording fails after the upload went through, the instruction still reports
                // failure.
                analyser.addOrUpdateDeploymentArchive(deploymentState,
                    archiveLocation, archiveFile, containerDevId, clusterNode, deploymentConfigs.getDestination());
                logger.log(Logger.LOG_VITAL_INFORMATION,"Context:" + context.getDeploymentContextName() + " " +
                    archiveLocation + " uploaded successfully.");
                return successResult();
              } catch (Exception e) {
                logger.log(Logger.LOG_ERROR,"Context:" + context.getDeploymentContextName() + " " + e.getMessage());
                return failedResult();
              }
            } else {
              setHandlerLog(context, state, archiveLocation + " upload failed. Errors ("+errors.toString()+")");
              return failedResult();
            }

          // Success is reported without touching Axis2; the handler log shows the file's modified
          // time and size for checking.
          case DEPLOYED:
          case DEPLOYED_MULTISOURCE:
            // Already deployed, nothing more to do:
            setHandlerLog(context, state, archiveLocation + " has already been uploaded (Last Modified=" + DateUtils.getDateFromMillis(archiveFile.lastModified()) +
                ", Size=" + archiveFile.length() + ", State=" + deploymentState + ")");
            logger.log(Logger.LOG_VITAL_INFORMATION,"Context:" + context.getDeploymentContextName() + " " +
                archiveLocation + " state=" + deploymentState + " action=skip");
            return successResult();

          // These states are unexpected for an archive that is being deployed, so the instruction
          // fails rather than guessing.
          case DELETED:
          case DELETED_MULTISOURCE:
          case FAULTY:
            logger.log(Logger.LOG_VITAL_INFORMATION,"Context:" + context.getDeploymentContextName() + " " +
                archiveLocation + " state=" + deploymentState + " action=skip(unexpected)");
            return failedResult();

          // Any state not listed here falls through to the failed result at the end.
          default:
            break;
          }
        }
      } else {
        logger.log(Logger.LOG_WARNING,"Context:" + context.getDeploymentContextName() + " Axis2 archive at: " + archiveLocation + " not found");
        setHandlerLog(context, state, archiveLocation + " AAR file not found in the classpath");
        // Retrying cannot make a missing file appear.
        state.setRetryAllowed(false); //There is no point to retry
      }
    }

    // If we get here then nothing was deployed:
    return failedResult();
  }

  /**
   * upload the archive file to the axis2 service end-point.
   * @param state the execution state contains the required properties.
   * @param errors A list of errors that occurred during the resolution process (and contextual information for the log).
   * @return true if the archive was uploaded.
   */
  public boolean uploadArchive(IFileResource archiveFile, IDeploymentExecutionState state,
      ResolvedAxis2DeploymentConfigs deploymentConfigs, StringBuffer errors) {
    // The method chosen by getDeploymentConfigs decides whether to copy into the service folder or
    // post to Axis2 over HTTP.
    if (deploymentConfigs.isDeployThroughFileSystem()) {
      return deployViaFileSystem(archiveFile, state, deploymentConfigs.getDestination(), errors);
    }else {
      return deployViaAxis2(archiveFile, state, deploymentConfigs, errors);
    }
  }

  /**
   * Fills a config object in two ways. With file-system deployment enabled and a folder that
   * exists, it returns at once with only the folder set. Otherwise it builds the HTTP settings:
   * the base URL, and upload and login URLs made by appending each configured suffix to the base
   * (base "B" with suffix "/upload" gives "B/upload"), plus user and password.
   */
  public ResolvedAxis2DeploymentConfigs getDeploymentConfigs(IDeploymentExecutionState state, StringBuffer errors) {
    ResolvedAxis2DeploymentConfigs configs = new ResolvedAxis2DeploymentConfigs();
    String deployThroughFileSystemFlag = PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2DeployThroughFileSystem);
    // Only an empty core value falls back to the handler property; a core value of "false" wins
    // over the handler.
    if (StringUtils.isEmpty(deployThroughFileSystemFlag)) {
      deployThroughFileSystemFlag =
          state.getCurrentHandler().getProperty(propName_Axis2DeployThroughFileSystem);
    }
    // Boolean.valueOf is true only for "true" in any case; null or any other text means HTTP
    // upload.
    boolean deployThroughFileSystem = Boolean.valueOf(deployThroughFileSystemFlag);
    String destination = null;
    if(deployThroughFileSystem){
      destination = PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2ServiceFolder);
      if (StringUtils.isEmpty(destination)) {
        destination = state.getCurrentHandler().getProperty(propName_Axis2ServiceFolder);
      }
      // A folder that is missing or is not a directory drops back to HTTP upload and leaves a note
      // in errors, which shows up only if the upload later fails.
      if (isFileSystemDestinationValid(destination)) {
        configs.setDeployThroughFileSystem(true);
        configs.setDestination(destination);
        return configs;
      }else {
        logger.log(Logger.LOG_ERROR, "Axis2 service folder config is missing or not valid. Continuing deployment using axis2 upload url");
        if(errors != null){
          errors.append("Axis2 service folder config is missing or not valid.");
        }
      }
    }
    //Missing configurations or failed to deploy through file system
    //Try to get the base Axis2 and axis2 upload & login URLs
    destination = PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2Url);
    // Unlike the suffixes below, an empty core base URL also falls back to the handler property.
    if (StringUtils.isEmpty(destination)) {
      destination = state.getCurrentHandler().getProperty(propName_Axis2Url);
    }
    configs.setDestination(destination);
    configs.setDeployThroughFileSystem(false);

    //Try to get the Axis2 upload URL and the Axis2 Login URL
    String uploadUrl = destination;
    // A suffix is taken from core configs if present at all (even empty); otherwise from the
    // handler.
    if (PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2UploadUrl) != null) {
      uploadUrl = uploadUrl + PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2UploadUrl);
    } else {
      uploadUrl = uploadUrl + state.getCurrentHandler().getProperty(propName_Axis2UploadUrl);
    }
    configs.setAxis2uploadUrl(uploadUrl);

    String loginUrl = destination;
    if (PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2LoginUrl) != null) {
      loginUrl = loginUrl + PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2LoginUrl);
    } else {
      loginUrl = loginUrl + state.getCurrentHandler().getProperty(propName_Axis2LoginUrl);
    }
    configs.setAxis2loginUrl(loginUrl);

    //Try to get the login user credentials
    String user = null;
    // User and password follow the same precedence; an empty value is turned away later in
    // deployViaAxis2.
    if (PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2User) != null) {
      user = PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2User);
    } else {
      user = state.getCurrentHandler().getProperty(propName_Axis2User);
    }
    configs.setAxis2LoginUser(user);

    String password = null;
    if (PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2Password) != null) {
      password = PropertyRegistry.getCoreConfigs().getProperty(propName_Axis2Password);
    } else {
      password = state.getCurrentHandler().getProperty(propName_Axis2Password);
    }
    configs.setAxis2LoginPassword(password);
    return configs;
  }

  /**
   * True only for a non-empty path naming an existing directory.
   */
  private boolean isFileSystemDestinationValid(String destination) {
    if (!StringUtils.isEmpty(destination)) {
      File serviceFolderDestination = new File(destination);
      if (serviceFolderDestination.exists() && serviceFolderDestination.isDirectory()) {
        return true;
      }
    }
    return false;
  }

  private boolean deployViaFileSystem(IFileResource archiveFile, IDeploymentExecutionState state, String destination, StringBuffer errors) {
    try {
      File serviceFolderDestination = new File(destination);
      // Any IOException from the copy becomes a false result with a message in errors; the folder
      // is assumed to be watched by Axis2.
      FileUtils.copy(archiveFile, serviceFolderDestination);
      return true;
    } catch (IOException e) {
      logger.log(Logger.LOG_ERROR, archiveFile.getAbsolutePath() + " failed to upload to Axis2 service folder at " + destination);
      errors.append("Error occurred when uploading to Axis2 service folder at " + destination);
      return false;
    }
  }

  /**
   * Logs in with a form POST, then posts the archive as a multipart upload through the same
   * HttpClient, so state the client keeps from login, such as cookies, is available to the upload.
   * It succeeds only if neither response contains its failure text and the upload returns HTTP
   * 200; any exception is caught and reported as false.
   */
  private boolean deployViaAxis2(IFileResource archiveFile, IDeploymentExecutionState state, ResolvedAxis2DeploymentConfigs configs, StringBuffer errors) {

    String axis2Url = configs.getDestination();
    String uploadUrl = configs.getAxis2uploadUrl();
    String loginUrl = configs.getAxis2loginUrl();
    String user = configs.getAxis2LoginUser();
    String password = configs.getAxis2LoginPassword();

    // Ask axis2 to deploy the archive:
    if (StringUtils.isEmpty(user) || StringUtils.isEmpty(password)) {

      // Missing credentials fail before any network call.
      logger.log(Logger.LOG_ERROR, "Username and/or password for axis2 login is missing. Aborting deployment of " + archiveFile.getAbsolutePath());
      errors.append("Username and/or password for axis2 login is missing.");
      return false;


    } else {
      try {

        HttpClient client = NetworkUtils.createClient(loginUrl);
        PostMethod loginPost = new PostMethod(loginUrl);
        loginPost.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_USER, user );
        loginPost.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_PASSWORD, password );

        // The login status code is not checked; only the failure text in the body decides whether
        // login worked.
        int status = client.executeMethod(loginPost);
        String loginResponse = loginPost.getResponseBodyAsString();
        if (loginResponse.contains(AXIS2_LOGGING_FAILED_MESSAGE)) {
          logger.log(Logger.LOG_ERROR, new StringBuilder().append(archiveFile.getAbsolutePath())
              .append(" failed to upload to Axis2 at ").append(axis2Url).append(" ")
              .append(AXIS2_LOGGING_FAILED_MESSAGE)
              .append(" user: ").append(user).toString());
          errors.append(new StringBuilder().append("when uploading to Axis2 at ").append(axis2Url).append(" ")
              .append(AXIS2_LOGGING_FAILED_MESSAGE)
              .append(" user: ").append(user).toString());
          return false;
        }

        // The credentials are also attached to the upload in case the endpoint asks for
        // authentication itself.
        PostMethod post = new PostMethod(uploadUrl);
        post.setDoAuthentication(true);
        post.getParams().setParameter(
            "http.authentication.credential-provider",
            new UsernamePasswordCredentials(user, password));

        // The part reads the archive from its absolute path on disk, so the resource must be a
        // real file.
        File uploadFile = new File(archiveFile.getAbsolutePath());
        Part[] parts = {
            new FilePart("filename", uploadFile)
        };
        post.setRequestEntity(
            new MultipartRequestEntity(parts, post.getParams())
            );
        status = client.executeMethod(post);
        String uploadResponse = post.getResponseBodyAsString();
        // The failure text is checked before the status, so an error page returned with 200 still
        // counts as a failure.
        if (uploadResponse.contains(AXIS2_UPLOAD_FAILED_MESSAGE)) {
          logger.log(Logger.LOG_ERROR, archiveFile.getAbsolutePath() + " failed to upload to Axis2 at " + axis2Url + " Error occured while uploading the arr file.");
          errors.append("when uploading to Axis2 at " + axis2Url + " Error occured while uploading the arr file.");
          return false;
        } else {
          // Any status other than 200, redirects included, is treated as a failed upload.
          if (status == HttpStatus.SC_OK) {
            logger.log(Logger.LOG_DEBUG, archiveFile.getAbsolutePath() + " was successfully uploaded to Axis2 at " + axis2Url);
            return true;
          } else {
            logger.log(Logger.LOG_ERROR, archiveFile.getAbsolutePath() + " failed to upload to Axis2 at " + axis2Url);
            errors.append("HTTP error (" + status + ") when uploading to Axis2 at " + axis2Url);
            return false;
          }
        }
      } catch (Exception e) {
        // The exception message goes into errors so it appears in the handler log with the other
        // upload errors.
        errors.append("Exception (" + e.getMessage() + ") when uploading to Axis2 at " + axis2Url);
        logger.log(Logger.LOG_ERROR, archiveFile.getAbsolutePath() + " failed to upload to Axis2. Error:" + e.getMessage());
        return false;
      }

    }
  }

  /**
   * Result of getDeploymentConfigs. In file-system mode only the flag and the folder are set; in
   * HTTP mode the destination is the base URL and the URL and credential fields are filled.
   */
  public static class ResolvedAxis2DeploymentConfigs {

    private boolean deployThroughFileSystem;
    private String destination;
    private String axis2uploadUrl;
    private String axis2loginUrl;
    private String axis2LoginUser;
    private String axis2LoginPassword;

    public boolean isDeployThroughFileSystem() {
      return deployThroughFileSystem;
    }

    public void setDeployThroughFileSystem(boolean deployThroughFileSystem) {
      this.deployThroughFileSystem = deployThroughFileSystem;
    }

    public String getDestination() {
      return destination;
    }

    public void setDestination(String destination) {
      this.destination = destination;
    }

    public String getAxis2uploadUrl() {
      return axis2uploadUrl;
    }

    public void setAxis2uploadUrl(String axis2uploadUrl) {
      this.axis2uploadUrl = axis2uploadUrl;
    }

    public String getAxis2loginUrl() {
      return axis2loginUrl;
    }

    public void setAxis2loginUrl(String axis2loginUrl) {
      this.axis2loginUrl = axis2loginUrl;
    }

    public String getAxis2LoginUser() {
      return axis2LoginUser;
    }

    public void setAxis2LoginUser(String axis2LoginUser) {
      this.axis2LoginUser = axis2LoginUser;
    }

    public String getAxis2LoginPassword() {
      return axis2LoginPassword;
    }

    public void setAxis2LoginPassword(String axis2LoginPassword) {
      this.axis2LoginPassword = axis2LoginPassword;
    }

  }
}
