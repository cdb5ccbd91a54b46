package com.lorvemex.core.services.definitions;

/**
 * A ISystemResourceMonitorServiceDefinition holds the disk and memory thresholds
 * used by system resource monitor services.
 *
 */
public interface ISystemResourceMonitorServiceDefinition {
	
	/**
	 * Keys under which the thresholds can be looked up by name. Memory values are percentages,
	 * while disk values are capacities in Kb, so the two pairs are not interchangeable.
	 */
	public static final String SYSTEM_RESOURCE_MONITOR_MEMORY_ERROR_PERCENT   = "SystemResourceMonitor.MemorySpaceErrorPercent";
	public static final String SYSTEM_RESOURCE_MONITOR_MEMORY_WARNING_PERCENT = "SystemResourceMonitor.MemorySpaceWarningPercent";
	/**
	 * The disk keys carry a Kb unit; a value stated in bytes or Mb would shift the threshold by a
	 * factor of 1024 or more.
	 */
	public static final String SYSTEM_RESOURCE_MONITOR_DISK_ERROR_CAPACITY_KB = "SystemResourceMonitor.DiskSpaceErrorCapacityKb";
	public static final String SYSTEM_RESOURCE_MONITOR_DISK_WARNING_CAPACITY_KB = "SystemResourceMonitor.DiskSpaceWarningCapacityKb";
	
	/**
	 * Sets the memory error percent.
	 * 
	 * @param percent The percentage of memory at which point we should be spitting
	 * out error level messages as to the memory usage.
	 */
	public abstract void setMemorySpaceErrorPercent(Integer percent);

	
	/**
	 * Gets the memory error percent.
	 * 
	 * @return The memory error percent.
	 */
	public abstract Integer getMemorySpaceErrorPercent();

	/**
	 * Sets the memory warning percent.
	 * 
	 * @param percent The percentage of memory at which point we should be spitting
	 * out warning level messages as to the memory usage.
	 */
	public abstract void setMemorySpaceWarningPercent(Integer percent);

	/**
	 * Gets the memory warning percent.
	 * 
	 * @return The memory warning percent.
	 */
	public abstract Integer getMemorySpaceWarningPercent();

	/**
	 * Sets the disk error capacity in Kb.
	 * 
	 * @param capacityKb The capacity at which point we should be spitting
	 * out error level messages as to the disk capacity.
	 */
	public abstract void setDiskSpaceErrorCapacityKb(Long capacityKb);


	/**
	 * Gets the disk error capacity in Kb.
	 * 
	 * @return The disk error capacity in Kb.
	 */
	public abstract Long getDiskSpaceErrorCapacityKb();


	/**
	 * Sets the disk warning capacity in Kb.
	 * 
	 * @param capacityKb The capacity at which point we should be spitting
	 * out warning level messages as to the disk capacity.
	 */
	public abstract void setDiskSpaceWarningCapacityKb(Long capacityKb);


	/**
	 * Gets the disk warning capacity in Kb.
	 * 
	 * @return The disk warning capacity in Kb.
	 */
	public abstract Long getDiskSpaceWarningCapacityKb();

}
