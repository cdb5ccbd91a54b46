package com.lorvemex.core.services;

/** 
 * Different services may be associated with a specific device (hardware) by
 * implementing this interface and a device ID the instanticated service can
 * return the device ID it refers to.
 */
public interface IDeviceService {
  
  /////////////////////////////////////////////////////////////////////////////
  // METHODS
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Different Services may be attached to different Devices physical or electronic, each with its own unique device
   * ID. This method simply sets the devive ID not the type or name of the device. ID's are unique as far as the adapter
   * is concerned.
   * 
   * @param deviceID the device ID
   */
  public void setDeviceID(String deviceID) throws ServiceException;

  /**
   * Different Services may be attached to different Devices physical or electronic, each with its own unique device
   * ID. This method simply gets the devive ID not the type or name of the device. ID's are unique as far as the adapter
   * is concerned.
   * 
   * @return deviceID the The unique device ID
   */
  public String getDeviceID() throws ServiceException;
  
} // class
