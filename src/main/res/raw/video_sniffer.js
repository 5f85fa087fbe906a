(function(){
if(!window.PureBrowser){return;}
var report=function(v){
var src=v.currentSrc||v.src;
if(!src){var ss=v.getElementsByTagName('source');if(ss.length>0){src=ss[0].src;}}
if(src&&src.indexOf('blob:')!==0){PureBrowser.onVideoFound(src,document.title,location.href);}
};
var vs=document.getElementsByTagName('video');
for(var i=0;i<vs.length;i++){report(vs[i]);}
if(!window.vsSnifferHooked){
window.vsSnifferHooked=true;
document.addEventListener('play',function(e){if(e.target&&e.target.tagName==='VIDEO'){report(e.target);}},true);
}
})();
