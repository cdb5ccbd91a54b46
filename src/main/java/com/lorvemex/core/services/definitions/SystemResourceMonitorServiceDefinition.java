package com.lorvemex.core.services.definitions;

import com.lorvemex.core.validators.ValidateInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A service definition holding the disk and memory thresholds used by 
 * system resource monitor services, falling back to defaults when unset.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemResourceMonitorServiceDefinition", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "systemResourceMonitorServiceDefinition", namespace = "http://www.lorvemex.com/core")
public class SystemResourceMonitorServiceDefinition extends ServiceDefinition
		implements ISystemResourceMonitorServiceDefinition {

	/**
	 * A pre-set this should be set for the version number of each item of 
	 * serialisable data declared in each class. Increment this number if changes 
	 * are made that warrant losing the integrity of data already persisted 
	 * to the database.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A String that can be used to identify this type of entity as distinct 
	 * from the others it uses - e.g. if it is used as a prefix for the 
	 * name of a database table or column representing data of that type. 
	 * Note that it should be allowed for more than one entity to alias to 
	 * the same name if needs be (e.g. because of a common base class) so 
	 * it is still probably a good idea to include the class name itself to 
	 * form part of a combined key when dealing with cases where there is 
	 * more than one class aliasing to a single field name.
	 */
	public static final String ENTITY_NAME = "systemResourceMonitorServiceDefinition";
	
	/**
	 * The QName of the entity. If there is ambiguity because of 
	 * there being more than one namespace comprising an entity 
	 * (e.g. in the case of inherited classes created by means of an 
	 * interface stipulating additional data for an existing entity 
	 * WebService) then it is recommended that at least the 
	 * attribute 'elementForm="QUALIFIED"' is used in any 
	 * XmlSchema annotation. This will allow elements to be qualified 
	 * by namespace and thus remove any ambiguity.
	 */
    public static final QName ENTITY_QNAME 
			= new QName("http://www.lorvemex.com/core", 
					ENTITY_NAME, "core");
	
	/**
	 * The disk space capacity (in KB) at or below which an error should be logged.
	 */
	private Long diskSpaceErrorCapacityKb = null;
	
	/**
	 * The disk space capacity (in KB) at or below which an warning should be logged.
	 */
	private Long diskSpaceWarningCapacityKb = null;
	
	/**
	 * The memory space percentage at which an error should be logged.
	 */
	private Integer memorySpaceErrorPercent = null;
	
	/**
	 * The memory space percentage at which a warning should be logged.
	 */
	private Integer memorySpaceWarningPercent = null;
	
	/**
	 * The default disk space error capacity.
	 */
	private long defaultDiskSpaceErrorCapacityKb = 100L * 1024L;   // 100mb
	
	/**
	 * The default disk space warning capacity.
	 */
	private long defaultDiskSpaceWarningCapacityKb = 1024L * 1024L;  // 1gb
	
	/**
	 * The default memory error percentage.
	 */
	private int defaultMemorySpaceErrorPercent = 90;
	
	/**
	 * The default memory space warning percentage.
	 */
	private int defaultMemorySpaceWarningPercent = 80;	
	
	/**
	 * Sets the disk space error capacity.
	 * <p>
	 * A null can be passed in to set the value back to default.
	 * 
	 * @param capacity The capacity in Kb, or null for default.
	 */
	@Override
	public void setDiskSpaceErrorCapacityKb (Long capacity) {
		// Null clears the override, and the getter falls back to the default again. No check here
		// keeps the error value below the warning value.
		this.diskSpaceErrorCapacityKb = capacity;
	}
	
	/**
	 * Gets the disk space error capacity.
	 * 
	 * @return The capacity in Kb, or the default if not set.
	 */
	@Override
	public Long getDiskSpaceErrorCapacityKb() {
		// Falls back to 100 * 1024 = 102400 Kb when unset. The long is auto-boxed, so this getter
		// never returns null.
		return diskSpaceErrorCapacityKb == null 
				? defaultDiskSpaceErrorCapacityKb 
						: diskSpaceErrorCapacityKb;
	}
	
	/**
	 * Sets the disk space warning capacity.
	 * <p>
	 * A null can be passed in to set the value back to default.
	 * 
	 * @param capacity The capacity in Kb, or null for default.
	 */
	@Override
	public void setDiskSpaceWarningCapacityKb (Long capacity) {
		// Null restores the default of 1048576 Kb.
		this.diskSpaceWarningCapacityKb = capacity;
	}
	
	/**
	 * Gets the disk space warning capacity.
	 * 
	 * @return The capacity in Kb, or the default if not set.
	 */
	@Override
	public Long getDiskSpaceWarningCapacityKb() {
		// Defaults to 1024 * 1024 = 1048576 Kb. Because the warning default is larger than the
		// error default of 102400 Kb, a disk sinking toward full crosses the warning threshold
		// first.
		return diskSpaceWarningCapacityKb == null 
				? defaultDiskSpaceWarningCapacityKb 
						: diskSpaceWarningCapacityKb;
	}
	
	/**
	 * Sets the memory space error percentage.
	 * <p>
	 * A null can be passed in to set the value back to default.
	 * 
	 * @param percent The capacity in percent, or null for default.  Must be within [0-99].
	 */
	@Override
	@ValidateInteger(minValue=0, maxValue=99)
	public void setMemorySpaceErrorPercent (Integer percent) {
		// The range 0 to 99 is stated only through the annotation; this body stores any value,
		// including null, unchanged.
		this.memorySpaceErrorPercent = percent;
	}
	
	/**
	 * Gets the memory space error percentage.
	 * 
	 * @return The percentage, or the default if not set.
	 */
	@Override
	public Integer getMemorySpaceErrorPercent() {
		// Falls back to 90 when unset and never returns null. The error default sits above the
		// warning default of 80, so memory use rising from a lower value crosses the warning
		// threshold first.
		return memorySpaceErrorPercent == null 
				? defaultMemorySpaceErrorPercent 
						: memorySpaceErrorPercent;
	}
	
	/**
	 * Sets the memory space warning percentage.
	 * <p>
	 * A null can be passed in to set the value back to default.
	 * 
	 * @param percent The capacity in percent, or null for default.  Must be within [0-99].
	 */
	@Override
	@ValidateInteger(minValue=0, maxValue=99)
	public void setMemorySpaceWarningPercent (Integer percent) {
		// Null restores the default of 80; no check here keeps the warning value below the error
		// value.
		this.memorySpaceWarningPercent = percent;
	}
	
	/**
	 * Gets the memory space warning percentage.
	 * 
	 * @return The percentage, or the default if not set.
	 */
	@Override
	public Integer getMemorySpaceWarningPercent() {
		// Falls back to 80 when unset; never returns null.
		return memorySpaceWarningPercent == null 
				? defaultMemorySpaceWarningPercent 
						: memorySpaceWarningPercent;
	}
	
	/**
	 * Gets the QName of the entity.
	 * 
	 * @return The entity QName.
	 */
	public QName getEntityQName() {
		// Returns this subtype's own QName so persisted data is told apart from plain
		// ServiceDefinition records.
		return ENTITY_QNAME;
	}

}
