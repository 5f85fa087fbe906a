function removeViewPort(force){
var metas=document.getElementsByTagName('meta');
for(var i=0;i<metas.length;i++){
var m=metas[i];
if((m.getAttribute('name')||'').toLowerCase()!=='viewport'){continue;}
if(force){
if(!m.hasAttribute('data-vs-content')){m.setAttribute('data-vs-content',m.getAttribute('content')||'');}
m.setAttribute('content','width=device-width, initial-scale=1.0, minimum-scale=0.1, maximum-scale=10.0, user-scalable=yes');
}else if(m.hasAttribute('data-vs-content')){
m.setAttribute('content',m.getAttribute('data-vs-content'));
m.removeAttribute('data-vs-content');
}
}
}
