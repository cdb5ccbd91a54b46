/*
 * Registers process extensions from deployment packages into the registry from
 * ExtensionPointRegistry.getInstance(), in an order derived from package dependencies. The
 * instruction path collects the packages applicable to the context, runs each package's registrar
 * classes against the registry, appends the registry's extension packages, then builds a tree
 * whose nodes list the packages depending on them. The tree is sorted so dependencies precede
 * dependents, overridden extensions are dropped, and each survivor is appended to its extension
 * point's registry list, so call order fixes list order. Apply-before declarations switch to a
 * separate ordering pass.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.el.CoreApplicationProcessFunctionMapper;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.packages.ExtensionPointRegistry;
import com.lorvemex.core.packages.IExtensionOverride;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageDependency;
import com.lorvemex.core.packages.IPackageExtensionRegistrar;
import com.lorvemex.core.process.IProcessExtension;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *	<class>ExtensionPointRegistrationHandler</class> loops through all the
 *  deployment packages and registers the extension points.
 *
 */

public class ExtensionPointRegistrationHandler extends DeploymentInstruction implements IDeploymentInstruction {
	private static Logger logger = Logger.getLogger(ExtensionPointRegistrationHandler.class.getName());
	
	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state)
													throws ExecutorRuntimeException {
		logger.log(Logger.LOG_DEBUG, "Registering Extension Points...");
		
		ExtensionPointRegistry registry = ExtensionPointRegistry.getInstance();
		
		// Failures inside this call are caught and logged rather than thrown, so the success
		// result is returned even when registration stops part way.
		registerPackageExtensions(registry, context);
		return successResult();
	}	
	
	protected void registerPackageExtensions(ExtensionPointRegistry registry, IPackageDeploymentContext context) {
		try{
			// A new ArrayList is needed because registry extension packages are appended to it
			// below.
			List<IPackage> packageList = new ArrayList<IPackage>(context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages()));
			
			//register the package extensions
			registerPackageExtensions(registry, packageList);
			
			//process packages from registry
			packageList.addAll(registry.getExtensionPackages());
			// The appended registry packages take part in ordering and override checks, but their
			// own registrars are not instantiated, since that step ran before they were added.
			processPackageList(registry, packageList);
		} catch(Throwable t) {
			logger.log(Logger.LOG_ERROR, "Encountered unhandled error!!", t);
		}
	}
	
	/**
	 * A registrar class that cannot be found or instantiated is logged and skipped; other
	 * failures, such as a failed cast, end the loop and reach the caller's catch.
	 */
	private void registerPackageExtensions(ExtensionPointRegistry registry, List<IPackage> packageList) {
		IPackageExtensionRegistrar extensionRegistrar = null;
		
		for(IPackage pack : packageList) {
			for(String registrar : pack.getPackageExtensionRegistrars()){
				try {
					extensionRegistrar = (IPackageExtensionRegistrar) ClassFactory.createInstance(registrar);
					extensionRegistrar.registerPackageExtensions(registry);
				} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
					logger.log(Logger.LOG_ERROR, "PackageExtension registration failed.", e);
				}
			}
		}
	}
	
	/**
	 * The list must not be null, and an empty one registers nothing. Without apply-before
	 * declarations extensions are registered package by package in sorted tree order; otherwise
	 * prepareExtensionPoints builds one combined order first.
	 */
	private void processPackageList(ExtensionPointRegistry registry, List<IPackage> packageList) {
		if(!packageList.isEmpty()){
			Map<String, Node> packageTree = generatePackageTree(packageList);
			if(hasApplyBeforePackage(packageTree)){
				List<IProcessExtension> extensions = prepareExtensionPoints(packageList, packageTree);
				if(extensions != null){
					for(IProcessExtension extensionPoint: extensions){
						setExtensionPointId(registry, extensionPoint);
					}
				}
			} else {
				// Sorted order puts a package after every package it depends on that is in the
				// tree, so its extensions reach each registry list after theirs.
				for (Map.Entry<String, Node> entry : packageTree.entrySet()) {
					IPackage pack = entry.getValue().getPackage();
					List<IProcessExtension> extensions = pack.getExtensions();
					if(extensions != null){
						for(IProcessExtension extensionPoint: extensions){
							if(!isOverriden(pack.getPackageId(), extensionPoint.getExtensionPoint(), packageList)){
								setExtensionPointId(registry, extensionPoint);
							}
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Null packages and null extension lists are skipped; one non-empty apply-before list is
	 * enough.
	 */
	private boolean hasApplyBeforePackage(Map<String, Node> packageTree) {
		for (Map.Entry<String, Node> entry : packageTree.entrySet()) {
			IPackage pack = entry.getValue().getPackage();
			if(pack != null){
				List<IProcessExtension> extensions = pack.getExtensions();
				if(extensions != null){
					for (IProcessExtension extensionPoint : extensions) {
						if(CoreApplicationProcessFunctionMapper.notEmpty(extensionPoint.getApplyBeforePackages())){
							return true;
						}
					}
				}
			}
		}
		return false;
	}	
	
	/**
	 * Builds one list across all extension points in tree order, with extensionPointMappings
	 * holding each entry's index under packageId:extensionPoint. An extension naming apply-before
	 * packages is inserted at the index of an already listed extension from a named package on the
	 * same extension point, and every stored index at or above that is shifted up by one.
	 */
	private List<IProcessExtension> prepareExtensionPoints(List<IPackage> packageList, Map<String, Node> packageTree) {
		List<IProcessExtension> extensionPoints = new ArrayList<IProcessExtension>();
		Map<String, Integer> extensionPointMappings = new HashMap<String, Integer>();
		
		for (Map.Entry<String, Node> entry : packageTree.entrySet()) {
		    IPackage pack = entry.getValue().getPackage();
			List<IProcessExtension> extensions = pack.getExtensions();
			if(extensions != null){
				for (IProcessExtension extensionPoint : extensions) {
					if(!isOverriden(pack.getPackageId(), extensionPoint.getExtensionPoint(), packageList)){
						String key = pack.getPackageId() + ":" + extensionPoint.getExtensionPoint();
						
						if(CoreApplicationProcessFunctionMapper.notEmpty(extensionPoint.getApplyBeforePackages())){
							boolean found = false;
							for(String packageId: extensionPoint.getApplyBeforePackages()){
								String exsitingKey = packageId + ":" + extensionPoint.getExtensionPoint();
								int index = -1;
								// Example: list [X from A, Y from B] on point p with A:p→0 and
								// B:p→1; Z from C applying before B is inserted at 1, giving [X,
								// Z, Y], B:p→2 and C:p→1.
								if(extensionPointMappings.containsKey(exsitingKey)){
									index = extensionPointMappings.get(exsitingKey);
									extensionPoints.add(index, extensionPoint);
									for(Map.Entry<String, Integer> mapping : extensionPointMappings.entrySet()){
										if(mapping.getValue() >= index){
											mapping.setValue(mapping.getValue() + 1);
										}
									}
									extensionPointMappings.put(key, extensionPoints.indexOf(extensionPoint));
                                    //increment the index of found package id in case there is more than one package id in the list.
									extensionPointMappings.put(exsitingKey, index+1);
									found = true;
								} 
							}
							// A named package that comes later in tree order, or has no extension
							// on this point, has no index yet, so the extension is appended.
							if(!found){
								extensionPoints.add(extensionPoint);
								extensionPointMappings.put(key, extensionPoints.indexOf(extensionPoint));
							}
						} else {
							extensionPoints.add(extensionPoint);
							extensionPointMappings.put(key, extensionPoints.indexOf(extensionPoint));
						}
					}
				}
			}	
		}
		return extensionPoints;
	}
	
	/**
	 * True when any extension of any non-null package in the list carries an override naming both
	 * this package id and extension point; the whole list is scanned on every call.
	 */
	private boolean isOverriden(String packageId, String extensionPoint, List<IPackage> packageList) {
		for(IPackage pack: packageList){
			if(pack != null && pack.getExtensions() != null){
				for(IProcessExtension extension: pack.getExtensions()){
					for(IExtensionOverride override: extension.getExtensionOverrides()){
						if(override.getPackageId().equals(packageId) && override.getExtensionPoint().equals(extensionPoint)){
							return true;
						}
					}	
				}
			}
		}
		return false;
	}
	
	/**
	 * <p>loops through all the packages and generates a custom node tree</p>
	 * 
	 * @param packageList the list of packages
	 * @return the generated package tree
	 */
	protected Map<String, Node> generatePackageTree(List<IPackage> packageList) {
		// Keyed by package id, so the containsKey check generates each id once and a repeated id
		// keeps only its first node.
		Map<String, Node> packageTree = new TreeMap<String, Node>();

		for (IPackage pack : packageList) {
			if (!packageTree.containsKey(pack.getPackageId())) {
				generateNode(pack, packageTree, packageList);
			}
		}
		
		// sort package tree
		Map<String, Node> sortedPackageTree = sortPackageTree(packageTree);

		if (logger.isDebugEnabled()) {
			logger.log(Logger.LOG_DEBUG, "Order of Package Tree");
		    for (Map.Entry<String, Node> entry : sortedPackageTree.entrySet()) {
		    	IPackage pack = entry.getValue().getPackage();
				logger.log(Logger.LOG_DEBUG, pack.getPackageId());
		    }
		}
		return sortedPackageTree;
	}

	/**
	 * Dependencies missing from the tree are built first from packageList by id, then this node is
	 * added as a child of each dependency's node, so children are dependents. A dependency found
	 * nowhere is only logged, and the node is stored in the tree last.
	 */
	private Node generateNode(IPackage pack, Map<String, Node> packageTree, List<IPackage> packageList) {
		List<IPackageDependency> dependencies = pack.getDependencies();
		Node node = new Node(pack);
		
		for (IPackageDependency dependency : dependencies) {
			Node parentNode = packageTree.get(dependency.getPackageId());
			if(parentNode == null){
				for (IPackage parentPack : packageList) {
					if(parentPack.getPackageId().equals(dependency.getPackageId())){
						parentNode = generateNode(parentPack, packageTree, packageList);
						break;
					}
				}
			}
			if (parentNode != null) {
				parentNode = packageTree.get(dependency.getPackageId());
				parentNode.getChildren().add(node);
			} else {
				logger.log(Logger.LOG_WARNING, "Unable to find dependency" + dependency.getPackageId() + " for package id " + pack.getPackageId());
			}
		}	
		packageTree.put(node.getPackage().getPackageId(), node);
		return node;
	}	
	
	/**
	 * Appends to the registry's list for the extension point, starting a new list when none
	 * exists, and registers the list again, so the order of these calls is that list's order.
	 */
	private void setExtensionPointId(ExtensionPointRegistry registry, IProcessExtension extensionPoint){
		List<IProcessExtension> extensionPointIds = registry.getExtensionPoints(extensionPoint.getExtensionPoint());
		if(extensionPointIds == null){
			extensionPointIds = new ArrayList<IProcessExtension>();
		}
		extensionPointIds.add(extensionPoint);
		registry.registerExtensionPoints(extensionPoint.getExtensionPoint(), extensionPointIds);
		logger.log(Logger.LOG_DEBUG, "Registering Extension Point Id '" + extensionPoint.getExtensionPoint() + "' for Extension '" + extensionPoint.getExtensionId() + "'");
	}
	
	private Map<String, Node> sortPackageTree(final Map<String, Node> map) {
		Comparator<String> valueComparator = new Comparator<String>() {
			// Returns -1 when k1 directly depends-on-by k2 (k2 is a child of k1). Otherwise keys
			// are ordered by dependency depth and then by package id, so a package comes after
			// every package it depends on and a key compares equal only to itself.
			public int compare(String k1, String k2) {
				Node node1 = map.get(k1);
				Node node2 = map.get(k2);
				
				for(Node childNode: node1.getChildren()){
					if(childNode.getPackage().getPackageId().equals(node2.getPackage().getPackageId())){
						return -1;
					}
				}
				
				for(Node childNode: node2.getChildren()){
					if(childNode.getPackage().getPackageId().equals(node1.getPackage().getPackageId())){
						return 1;
					}
				}
				int depth1 = getDepth(k1, map);
				int depth2 = getDepth(k2, map);
				if(depth1 != depth2){
					return depth1 < depth2 ? -1 : 1;
				}
				return k1.compareTo(k2);
			}
		};
		// The comparator reads nodes from the original map, so this TreeMap can compare only keys
		// present there; putAll inserts them all and iteration follows the comparator.
		Map<String, Node> sortedByValues = new TreeMap<String, Node>(valueComparator);
		sortedByValues.putAll(map);
		return sortedByValues;
	}
	
	/**
	 * Length of the longest dependency chain above a package: 0 when no node lists it as a child,
	 * else one more than its deepest parent. Example: A has no dependencies (0), B depends on A
	 * (1), C on A and B gives max(0+1, 1+1) = 2. Parents are recursed into without caching on
	 * every comparison.
	 */
	private int getDepth(String key, Map<String, Node> map) {
		int depth = 0;
		for (Map.Entry<String, Node> entry : map.entrySet()) {
			for (Node childNode : entry.getValue().getChildren()) {
				if (childNode.getPackage().getPackageId().equals(key)) {
					depth = Math.max(depth, getDepth(entry.getKey(), map) + 1);
				}
			}
		}
		return depth;
	}
	
	/**
	 * A helper class for holding a package and the packages depending on it
	 */
	public class Node {
		// the package that this node represents
		private IPackage pack = null;
		
		// the list of children for this node
		private List<Node> children = new ArrayList<Node>();
		
		/**
		 * Constructor
		 * 
		 * @param pack the package that this node represents
		 */
		public Node(IPackage pack) { this.pack = pack; }
		
		/** @return the package that this node represents */
		public IPackage getPackage() { return pack; }
		
		/** @return the list of children for this node */
		public List<Node> getChildren() { return children; }
	}

	/**
	 * Orders and registers a caller-supplied, non-null list without context filtering, registrars,
	 * registry extension packages or the catch of the instruction path, so errors reach the
	 * caller.
	 */
	public static void execute(List<IPackage> packageList){
		logger.log(Logger.LOG_DEBUG, "Registering Extension Points...");
		
		ExtensionPointRegistry registry = ExtensionPointRegistry.getInstance();
		ExtensionPointRegistrationHandler handler = new ExtensionPointRegistrationHandler();
		handler.processPackageList(registry, packageList);
	}	
}
